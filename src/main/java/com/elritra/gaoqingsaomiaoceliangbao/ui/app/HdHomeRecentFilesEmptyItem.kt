/*
 * Draws the empty recent-files card, whose click calls actions.uBtnClickFeature with
 * FeatureDestination.Scan.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class HdHomeRecentFilesEmptyItem(
    private val actions: ScanMeasureActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Keyed on actions, remember returns the same lambda until actions changes, so the card
        // gets a stable callback across recompositions.
        val scanClick: () -> Unit = remember(actions) {
            { actions.uBtnClickFeature(FeatureDestination.Scan) }
        }

        RecentFilesEmptyCard(scanClick)
    }
}
