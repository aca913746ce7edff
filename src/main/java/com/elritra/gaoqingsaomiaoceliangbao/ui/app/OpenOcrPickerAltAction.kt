/*
 * Calls actions.uBtnClickOpenOcrPicker on each invoke, the same as OpenOcrPickerAction.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

internal class OpenOcrPickerAltAction(private val actions: ScanMeasureActions) : () -> Unit {
    override fun invoke() = actions.uBtnClickOpenOcrPicker()
}
