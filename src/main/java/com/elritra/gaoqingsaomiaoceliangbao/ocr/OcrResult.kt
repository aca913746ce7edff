/*
 * Holds recognized text together with its source image path and language.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ocr

data class OcrResult(
    val text: String,
    val sourcePath: String,
    val language: OcrLanguage
)
