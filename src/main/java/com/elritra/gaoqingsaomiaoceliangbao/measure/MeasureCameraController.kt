/*
 * Shows the back camera's preview in a PreviewView for a lifecycle owner and grabs still frames
 * from that view. bind must be called first: it stores the view and, once the provider is ready on
 * the main thread, attaches a preview use case. It then reports the outcome through onReady or
 * onError. release unbinds the camera and drops the view.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import android.content.Context
import android.graphics.Bitmap
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class MeasureCameraController(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val executor: Executor,
) {
    private var cameraProvider: ProcessCameraProvider? = null
    private var boundPreviewView: PreviewView? = null

    fun bind(
        previewView: PreviewView,
        onReady: () -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        boundPreviewView = previewView
        val providerFuture = ProcessCameraProvider.getInstance(context)
        providerFuture.addListener(
            {
                runCatching {
                    cameraProvider = providerFuture.get()
                    val preview = Preview.Builder().build().also {
                        it.surfaceProvider = previewView.surfaceProvider
                    }
                    // Clears earlier bindings first, so a repeated bind replaces the previous
                    // preview instead of adding another.
                    cameraProvider?.unbindAll()
                    cameraProvider?.bindToLifecycle(
                        lifecycleOwner,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        preview,
                    )
                    onReady()
                }.onFailure { throwable ->
                    onError(throwable)
                }
            },
            ContextCompat.getMainExecutor(context),
        )
    }

    /**
     * Returns null before bind, after release, or while the view has no frame. Otherwise it
     * returns an immutable copy, using ARGB_8888 when the frame's config is null.
     */
    fun snapshotBitmap(): Bitmap? {
        return boundPreviewView?.bitmap?.let {
            it.copy(it.config ?: Bitmap.Config.ARGB_8888, false)
        }
    }

    fun release() {
        cameraProvider?.unbindAll()
        boundPreviewView = null
    }
}
