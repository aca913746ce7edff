/*
 * Enhancement applied after the page is straightened.
 */
package com.elritra.gaoqingsaomiaoceliangbao.scanner

enum class ScanEnhancementMode { COLOR, GRAYSCALE, BLACK_WHITE }
