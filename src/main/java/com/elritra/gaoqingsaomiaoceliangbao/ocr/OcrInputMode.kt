package com.elritra.gaoqingsaomiaoceliangbao.ocr

enum class OcrInputMode(
    val label: String
) {
    Document("文档模式"),
    Image("图片模式")
}
