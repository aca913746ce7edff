/*
 * Draws the recent-files section header, whose action calls actions.uBtnClickTab with
 * MainTab.Files.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class HdHomeRecentFilesHeaderItem(
    private val actions: ScanMeasureActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Keyed on actions, remember returns the same lambda until actions changes, so
        // SectionHeader gets a stable callback across recompositions.
        val filesTabClick: () -> Unit = remember(actions) {
            { actions.uBtnClickTab(MainTab.Files) }
        }

        SectionHeader("最近文件", "全部", filesTabClick)
    }
}
