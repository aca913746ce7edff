/*
 * Forwards each call to actions.uBtnClickOpenDocumentPdfPicker, holding only the actions
 * reference.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

internal class OpenDocumentPdfPickerAction(
    private val actions: ScanMeasureActions
) : () -> Unit {
    override fun invoke() = actions.uBtnClickOpenDocumentPdfPicker()
}
