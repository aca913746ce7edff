/*
 * Records a capture failure in UI state and ends the in-progress flag.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.runtime.MutableState

internal fun handleCaptureScanError(
    error: Throwable,
    cameraErrorMessage: MutableState<String?>,
    scanCaptureInProgress: MutableState<Boolean>
) {
    // A fixed fallback is used when the throwable carries no message.
    cameraErrorMessage.value = error.message ?: "拍照失败。"
    scanCaptureInProgress.value = false
}
