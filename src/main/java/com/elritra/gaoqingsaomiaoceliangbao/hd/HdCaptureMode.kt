/*
 * Pairs a capture type with its title, description and integer queueWeight.
 */
package com.elritra.gaoqingsaomiaoceliangbao.hd

data class HdCaptureMode(
    val type: HdCaptureType,
    val title: String,
    val description: String,
    val queueWeight: Int,
)
