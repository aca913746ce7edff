/*
 * Builds the cleanup result for a Compose disposable effect, tearing down camera resources when
 * the effect leaves composition.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.runtime.DisposableEffectResult

import com.elritra.gaoqingsaomiaoceliangbao.camera.CameraCaptureController

import java.util.concurrent.ExecutorService

internal fun HdScanConsoleDisposable(
    cameraExecutor: ExecutorService,
    cameraController: CameraCaptureController
): DisposableEffectResult = object : DisposableEffectResult {
    override fun dispose() {
        // shutdown() refuses new tasks but does not wait for queued ones to finish before the
        // controller is released.
        cameraExecutor.shutdown()
        cameraController.release()
    }
}
