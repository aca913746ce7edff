/*
 * Defines four main tabs in declaration order, each with a Chinese title and a drawable resource
 * id for its icon.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import com.elritra.gaoqingsaomiaoceliangbao.R

enum class MainTab(val title: String, val iconRes: Int) {
    Home("扫描", R.drawable.ic_tab_hd_capture),
    Ocr("识字", R.drawable.ic_tab_hd_text),
    Files("文件", R.drawable.ic_tab_hd_queue),
    Profile("我的", R.drawable.ic_tab_hd_profile),
}
