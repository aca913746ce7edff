/*
 * One page: its source image, crop quad and optional processed output.
 */
package com.elritra.gaoqingsaomiaoceliangbao.scanner

data class ScanPage(
    val sourcePath: String,
    val quad: ScanQuad,
    val enhancedPath: String? = null,
    val mode: ScanEnhancementMode = ScanEnhancementMode.COLOR
)
