/*
 * Handles a camera capture meant for OCR by finalizing and indexing the file off the main thread,
 * then pointing the OCR state at the result and resetting it. Other failures delete the captured
 * file and show a message.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.runtime.MutableState

import com.elritra.gaoqingsaomiaoceliangbao.camera.ScanSessionManager
import com.elritra.gaoqingsaomiaoceliangbao.data.repository.FileRepository

import java.io.File

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runOcrCameraCapture(
    scanSessionManager: ScanSessionManager,
    file: File,
    fileRepository: FileRepository,
    ocrSelectedPath: MutableState<String?>,
    ocrSourcePickerVisible: MutableState<Boolean>,
    ocrText: MutableState<String>,
    ocrAutoTriggerNonce: MutableState<Int>,
    cameraErrorMessage: MutableState<String?>
) {
    runCatching {
        // Finalizing and indexing touch disk, so they run on the IO dispatcher, and the state
        // writes below resume on the caller's context.
        val finalFile = withContext(Dispatchers.IO) {
            finalizeAndIndexCapturedFile(
                scanSessionManager = scanSessionManager,
                capturedFile = file,
                fileRepository = fileRepository
            )
        }
        ocrSelectedPath.value = finalFile.absolutePath
        ocrSourcePickerVisible.value = false
        // Clears text from an earlier run so it is not shown for the new image.
        ocrText.value = ""
        // The counter takes a new value on every capture, so anything keyed on it sees a change
        // even when the path repeats.
        ocrAutoTriggerNonce.value += 1
    }.onFailure {
        // Cancellation propagates untouched; on any other failure the captured file is deleted,
        // and the OCR state keeps its previous values.
        if (it is CancellationException) throw it
        file.delete()
        cameraErrorMessage.value = it.message ?: "拍照文件处理失败。"
    }
}
