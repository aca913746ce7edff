/*
 * Shows the bottom navigation bar for the selected tab only while showBottomBar is true; otherwise
 * it renders nothing.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.runtime.Composable

@Composable
internal fun BottomBarSlot(
    showBottomBar: Boolean,
    selectedTab: MainTab,
    actions: ScanMeasureActions
) {
    if (showBottomBar) {
        BottomNavigationBar(
            selectedTab = selectedTab,
            actions = actions
        )
    }
}
