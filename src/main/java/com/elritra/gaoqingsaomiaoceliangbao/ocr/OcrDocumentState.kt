/*
 * Holds the source, its page count, the selected page and its image path. By default it has no
 * path and zero pages.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ocr

data class OcrDocumentState(
    val sourceType: OcrDocumentSourceType = OcrDocumentSourceType.Image,
    val sourcePath: String? = null,
    val pageCount: Int = 0,
    val selectedPageIndex: Int = 0,
    val pageImagePath: String? = null
)
