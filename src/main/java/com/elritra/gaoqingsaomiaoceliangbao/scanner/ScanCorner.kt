package com.elritra.gaoqingsaomiaoceliangbao.scanner

/** One corner of a page in image pixels. */
data class ScanCorner(val x: Float, val y: Float)
