/*
 * Shows a camera preview inside Compose and ties the given controller to it while this composable
 * stays in composition, releasing the controller when it leaves.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app.components

import androidx.camera.view.PreviewView
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.elritra.gaoqingsaomiaoceliangbao.camera.CameraCaptureController

@Composable
fun CameraPreviewView(
    controller: CameraCaptureController,
    modifier: Modifier = Modifier,
    onReady: () -> Unit,
    onError: (Throwable) -> Unit,
) {
    val context = LocalContext.current
    // Remembered so recompositions reuse one PreviewView, which the factory below only hands back.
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

    // A new controller releases the old one before binding again; onReady and onError aren't keys,
    // so later lambdas aren't picked up.
    DisposableEffect(controller, previewView) {
        controller.bind(previewView, onReady, onError)
        onDispose {
            controller.release()
        }
    }
}
