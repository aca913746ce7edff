/*
 * The ordered steps that resolveMeasureHint walks through, from Preview to Done.
 */
package com.elritra.gaoqingsaomiaoceliangbao.hd

enum class HdMeasurePhase {
    Preview,
    ReferenceStart,
    ReferenceEnd,
    ReferenceLength,
    TargetStart,
    TargetEnd,
    Done,
}
