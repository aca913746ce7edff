/*
 * Forwards each call to actions.uBtnClickOpenOcrCamera, exactly as OpenOcrCameraAltAction does.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

internal class OpenOcrCameraAction(private val actions: ScanMeasureActions) : () -> Unit {
    override fun invoke() = actions.uBtnClickOpenOcrCamera()
}
