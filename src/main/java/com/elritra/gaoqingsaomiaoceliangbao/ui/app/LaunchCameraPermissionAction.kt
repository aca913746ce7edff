/*
 * Forwards each call of this () -> Unit to the actions' camera-permission handler.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

/**
 * 相机权限请求入口。
 */
private class LaunchCameraPermissionAction(
    private val actions: ScanMeasureActions
) : () -> Unit {
    override fun invoke() {
        actions.uBtnClickLaunchCameraPermission()
    }
}
