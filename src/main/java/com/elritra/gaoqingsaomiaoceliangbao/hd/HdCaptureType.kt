/*
 * Four capture kinds, each carrying a fixed snake_case string code.
 */
package com.elritra.gaoqingsaomiaoceliangbao.hd

enum class HdCaptureType(val code: String) {
    ScanDocument("scan_document"),
    ImageOcr("image_ocr"),
    CameraMeasure("camera_measure"),
    DocumentOcr("document_ocr"),
}
