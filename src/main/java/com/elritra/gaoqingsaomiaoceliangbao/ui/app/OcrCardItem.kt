/*
 * Draws one lazy-list item as a white card with 8 dp rounded corners, whose body is
 * ScanCardContent. Every value given to the constructor is held as is and forwarded unchanged each
 * time the item composes. The card therefore shows exactly the state the caller built the instance
 * with, and showing new state needs a new instance. Selection, source and input-mode changes flow
 * back out only through the passed callbacks.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrInputMode

internal class OcrCardItem(
    private val documentOnly: Boolean,
    private val selectedPdfPageImagePath: String?,
    private val pdfPageCount: Int,
    private val actions: ScanMeasureActions,
    private val sourcePickerVisible: Boolean,
    private val currentScanPath: String?,
    private val onUseCurrentScan: () -> Unit,
    private val sourceTitle: String,
    private val selectedImagePath: String?,
    private val selectedPdfPageIndex: Int,
    private val onSelectPdfPage: (Int) -> Unit,
    private val pdfSourcePath: String?,
    private val allowInputModeToggle: Boolean,
    private val inputMode: OcrInputMode,
    private val onInputModeChange: (OcrInputMode) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Implements the composable item-content function type, so an instance can stand wherever a
     * lazy list expects item content.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The container colour is fixed to white rather than taken from the theme's default card
        // colour.
        Card(shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            // All fifteen values are passed by name, so reordering ScanCardContent's parameters
            // does not break this call, but renaming one does.
            ScanCardContent(
                documentOnly = documentOnly,
                selectedPdfPageImagePath = selectedPdfPageImagePath,
                pdfPageCount = pdfPageCount,
                actions = actions,
                sourcePickerVisible = sourcePickerVisible,
                currentScanPath = currentScanPath,
                onUseCurrentScan = onUseCurrentScan,
                sourceTitle = sourceTitle,
                selectedImagePath = selectedImagePath,
                selectedPdfPageIndex = selectedPdfPageIndex,
                onSelectPdfPage = onSelectPdfPage,
                pdfSourcePath = pdfSourcePath,
                allowInputModeToggle = allowInputModeToggle,
                inputMode = inputMode,
                onInputModeChange = onInputModeChange
            )
        }
    }
}
