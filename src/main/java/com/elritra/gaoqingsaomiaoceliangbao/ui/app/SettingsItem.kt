/*
 * Describes one settings entry: its title, icon resource id and the handler it runs on click.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

internal data class SettingsItem(
    val title: String,
    val iconRes: Int,
    val onClick: () -> Unit,
)
