/*
 * Flags recording which steps of a frozen-frame measurement are already done.
 */
package com.elritra.gaoqingsaomiaoceliangbao.hd

data class HdMeasureState(
    val frozen: Boolean,
    val hasReferenceStart: Boolean,
    val hasReferenceEnd: Boolean,
    val hasReferenceLength: Boolean,
    val hasTargetStart: Boolean,
    val hasTargetEnd: Boolean,
)
