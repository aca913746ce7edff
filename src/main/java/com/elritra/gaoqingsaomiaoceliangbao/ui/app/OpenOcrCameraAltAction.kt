/*
 * Calls actions.uBtnClickOpenOcrCamera on each invoke, the same as OpenOcrCameraAction.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

internal class OpenOcrCameraAltAction(private val actions: ScanMeasureActions) : () -> Unit {
    override fun invoke() = actions.uBtnClickOpenOcrCamera()
}
