/*
 * Forwards each call to actions.uBtnClickOpenOcrPicker, exactly as OpenOcrPickerAltAction does.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

internal class OpenOcrPickerAction(private val actions: ScanMeasureActions) : () -> Unit {
    override fun invoke() = actions.uBtnClickOpenOcrPicker()
}
