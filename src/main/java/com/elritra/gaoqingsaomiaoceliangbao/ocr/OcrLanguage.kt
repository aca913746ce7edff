package com.elritra.gaoqingsaomiaoceliangbao.ocr

enum class OcrLanguage(
    val label: String
) {
    Auto("自动"),
    Chinese("中文"),
    English("英文"),
    Mixed("中英混排")
}
