/*
 * Pairs a page index with the file path of that page's image.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ocr

data class OcrDocumentPage(
    val index: Int,
    val imagePath: String
)
