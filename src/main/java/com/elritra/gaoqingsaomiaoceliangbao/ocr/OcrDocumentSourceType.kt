/*
 * Names the two kinds of document source: a PDF or an image.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ocr

enum class OcrDocumentSourceType {
    Pdf,
    Image
}
