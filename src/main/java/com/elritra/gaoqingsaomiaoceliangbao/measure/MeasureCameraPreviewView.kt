/*
 * Shows a CameraX preview in Compose and binds the given controller to it. One remembered
 * PreviewView feeds both AndroidView and the effect. The effect binds the controller on entry and
 * calls release when the controller or view changes or the composable leaves.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun MeasureCameraPreviewView(
    controller: MeasureCameraController,
    modifier: Modifier = Modifier,
    onReady: () -> Unit,
    onError: (Throwable) -> Unit,
) {
    val context = LocalContext.current
    // Remembered so that recomposition reuses one view, which keeps the effect key stable and
    // avoids rebinding the camera.
    val previewView = remember {
        PreviewView(context).apply {
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            scaleType = PreviewView.ScaleType.FILL_CENTER
        }
    }

    AndroidView(
        factory = { previewView },
        modifier = modifier,
    )

    DisposableEffect(controller, previewView) {
        controller.bind(previewView, onReady, onError)
        onDispose {
            controller.release()
        }
    }
}
