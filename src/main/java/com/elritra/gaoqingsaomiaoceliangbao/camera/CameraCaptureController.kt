/*
 * Binds the back camera's preview and still-capture use cases to a lifecycle owner and saves one
 * photo at a time to a file. bind fetches the camera provider asynchronously and sets imageCapture
 * on the main thread, so capture reports "not ready" until that has finished. An atomic flag
 * allows only one capture at a time, and release unbinds everything and clears imageCapture.
 */
package com.elritra.gaoqingsaomiaoceliangbao.camera

import android.content.Context
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class CameraCaptureController(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val executor: Executor
) {

    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    /**
     * capture sets this flag and every completion path clears it, including a synchronous throw
     * and release; if it stayed true, every later capture would fail.
     */
    private val captureInProgress = AtomicBoolean(false)

    fun bind(
        previewView: PreviewView,
        onReady: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val providerFuture = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main executor, so previewView.display and the binding are used
        // on the UI thread; any throw, including from get(), goes to onError and onReady is not
        // called.
        providerFuture.addListener({
            try {
                val provider = providerFuture.get()
                cameraProvider = provider
                val preview = Preview.Builder().build().apply {
                    setSurfaceProvider(previewView.surfaceProvider)
                }
                // Asks for 1600x1200; if that size is not offered, the closest smaller size is
                // chosen, then the closest larger one.
                val resolutionSelector = ResolutionSelector.Builder()
                    .setResolutionStrategy(
                        ResolutionStrategy(
                            Size(TARGET_CAPTURE_WIDTH, TARGET_CAPTURE_HEIGHT),
                            ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER
                        )
                    )
                    .build()
                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .setTargetRotation(previewView.display.rotation)
                    .setResolutionSelector(resolutionSelector)
                    .build()

                // Clears use cases left from an earlier bind, so repeated bind calls do not stack
                // bindings.
                provider.unbindAll()
                provider.bindToLifecycle(
                    lifecycleOwner,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    preview,
                    imageCapture
                )
                onReady()
            } catch (throwable: Throwable) {
                onError(throwable)
            }
        }, ContextCompat.getMainExecutor(context))
    }

    fun capture(
        file: File,
        onSuccess: (File) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val capture = imageCapture
        if (capture == null) {
            onError(IllegalStateException("Camera is not ready"))
            return
        }
        // Atomically flips the flag from false to true; a second call while a capture is pending
        // gets an error and leaves the flag set.
        if (!captureInProgress.compareAndSet(false, true)) {
            onError(IllegalStateException("A capture is already in progress"))
            return
        }
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file).build()
        try {
            capture.takePicture(
                outputOptions,
                executor,
                object : ImageCapture.OnImageSavedCallback {
                    // Runs on the supplied executor; the flag is reset before onSuccess, so that
                    // callback may start the next capture.
                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        captureInProgress.set(false)
                        onSuccess(file)
                    }

                    override fun onError(exception: ImageCaptureException) {
                        captureInProgress.set(false)
                        onError(exception)
                    }
                }
            )
        } catch (throwable: Throwable) {
            // takePicture can throw before any callback runs, so the flag must be reset here.
            captureInProgress.set(false)
            onError(throwable)
        }
    }

    fun release() {
        captureInProgress.set(false)
        cameraProvider?.unbindAll()
        imageCapture = null
    }

    private companion object {
        const val TARGET_CAPTURE_WIDTH = 1600
        const val TARGET_CAPTURE_HEIGHT = 1200
    }
}
