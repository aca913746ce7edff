/*
 * Groups the title, subtitle, button text, banner text and icon resource id of one prompt; visible
 * only within this file.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

private data class AdUnlockConfig(
    val title: String,
    val subtitle: String,
    val buttonText: String,
    val bannerTitle: String,
    val bannerDesc: String,
    val iconRes: Int,
)
