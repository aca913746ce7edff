/*
 * Runs the capture pipeline on the IO dispatcher, then appends the resulting page to the Compose
 * page list and selects it. Failures other than cancellation are turned into an error message. The
 * in-progress flag is cleared on every outcome, including cancellation.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elritra.gaoqingsaomiaoceliangbao.camera.ScanSessionManager
import com.elritra.gaoqingsaomiaoceliangbao.data.repository.FileRepository
import com.elritra.gaoqingsaomiaoceliangbao.scanner.DocumentScannerProcessor
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanEnhancementMode
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanPage
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Finalize a scan capture off the main thread before mutating scan pages.
internal suspend fun captureScanPage(
    scanPages: SnapshotStateList<ScanPage>,
    scanSessionManager: ScanSessionManager,
    imageFile: File,
    scannerProcessor: DocumentScannerProcessor,
    repository: FileRepository,
    enhancementMode: ScanEnhancementMode,
    selectedScanPageIndex: MutableState<Int>,
    cameraErrorMessage: MutableState<String?>,
    scanCaptureInProgress: MutableState<Boolean>
) {
    try {
        // Only the file work moves to IO. The list and states below are written after withContext
        // returns, back on the caller's dispatcher.
        val page = withContext(Dispatchers.IO) {
            captureScanPageResult(
                scanSessionManager = scanSessionManager,
                imageFile = imageFile,
                scannerProcessor = scannerProcessor,
                repository = repository,
                enhancementMode = enhancementMode
            )
        }
        scanPages += page
        // Selects the page just appended; for example, with two pages before the capture,
        // lastIndex becomes 2.
        selectedScanPageIndex.value = scanPages.lastIndex
    } catch (cancellation: CancellationException) {
        // Cancellation, e.g. the screen being left, propagates instead of showing as an error.
        throw cancellation
    } catch (throwable: Throwable) {
        // The fixed fallback text is used only when the throwable carries no message.
        cameraErrorMessage.value = throwable.message ?: "拍照失败，请重新拍摄。"
    } finally {
        // Runs after success, after a reported failure and after a rethrown cancellation, so the
        // flag is reset in every case.
        scanCaptureInProgress.value = false
    }
}
