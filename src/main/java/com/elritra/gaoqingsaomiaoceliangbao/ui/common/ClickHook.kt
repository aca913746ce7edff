package com.elritra.gaoqingsaomiaoceliangbao.ui.common

import com.elritra.gaoqingsaomiaoceliangbao.R

/** Which way ArrowIcon points, with the drawable it shows. */
enum class ArrowDirection(val iconRes: Int) {
    Left(R.drawable.ic_arrow_left_custom),
    Right(R.drawable.ic_arrow_right_custom),
}

/** The shared hook every hooked button runs before its own handler; it holds no state of its own. */
fun uBtnClickFun() = Unit
