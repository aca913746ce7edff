/*
 * Pairs a card's title, description and icon resource id with the FeatureDestination it targets.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

data class FeatureCardData(
    val title: String,
    val desc: String,
    val iconRes: Int,
    val destination: FeatureDestination,
)
