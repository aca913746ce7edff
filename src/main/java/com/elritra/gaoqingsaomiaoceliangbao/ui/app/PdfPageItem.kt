/*
 * Draws one indexed lazy-list entry as a pill labelled with a one-based page number. The pill is
 * highlighted when its page equals the selected index, and a click reports the zero-based page.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class PdfPageItem(
    private val items: List<Any>,
    private val selectedPdfPageIndex: Int,
    private val onSelectPdfPage: (Int) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Each element must be an Int page index, or the cast throws. Page 0 is shown as P1.
        val page = items[index] as Int
        Pill(
            text = "P${page + 1}",
            selected = page == selectedPdfPageIndex,
            modifier = Modifier.clickable { onSelectPdfPage(page) }
        )
    }
}
