/*
 * Looks up the FileUiItem at the given index and draws it through FileRow with the shared actions,
 * producing one lazy-list row per call.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.elritra.gaoqingsaomiaoceliangbao.ui.app.state.FileUiItem

class HdHomeFileRowItem(
    private val items: List<FileUiItem>,
    private val actions: ScanMeasureActions,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items; an out-of-range index throws.
        val item = items[index]

        FileRow(item, actions)
    }
}
