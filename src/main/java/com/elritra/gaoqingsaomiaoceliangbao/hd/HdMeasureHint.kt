/*
 * Pairs a measure phase with the title and description shown for it.
 */
package com.elritra.gaoqingsaomiaoceliangbao.hd

data class HdMeasureHint(
    val phase: HdMeasurePhase,
    val title: String,
    val description: String,
)
