/*
 * Compose disposal hook that runs when the effect leaves composition: it shuts down the camera
 * executor, then releases the controller's camera bindings.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import androidx.compose.runtime.DisposableEffectResult
import java.util.concurrent.ExecutorService

internal class CameraReleaseEffect(
    private val cameraExecutor: ExecutorService,
    private val controller: MeasureCameraController,
) : DisposableEffectResult {
    override fun dispose() {
        cameraExecutor.shutdown()
        controller.release()
    }
}
