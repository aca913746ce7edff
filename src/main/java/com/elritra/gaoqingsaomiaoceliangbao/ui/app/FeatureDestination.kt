/*
 * Lists four feature screens, each carrying a fixed Chinese title string.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

enum class FeatureDestination(val title: String) {
    Scan("图片转PDF"),
    Ocr("图片识字"),
    DocumentOcr("文档识字"),
    Measure("测量"),
}
