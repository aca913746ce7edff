/*
 * Four page corners, ordered clockwise from top-left.
 */
package com.elritra.gaoqingsaomiaoceliangbao.scanner

data class ScanQuad(val topLeft: ScanCorner, val topRight: ScanCorner, val bottomRight: ScanCorner, val bottomLeft: ScanCorner)
