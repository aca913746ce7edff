/*
 * Turns a raw capture into a ScanPage by finalizing the image, building a full-image quad for it,
 * indexing it as a JPG and returning a page with the chosen enhancement mode. If any step throws,
 * deletion of both the finalized and the original file is attempted before the same error is
 * rethrown to the caller.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import com.elritra.gaoqingsaomiaoceliangbao.camera.ScanSessionManager
import com.elritra.gaoqingsaomiaoceliangbao.data.repository.FileRepository
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType
import com.elritra.gaoqingsaomiaoceliangbao.scanner.DocumentScannerProcessor
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanEnhancementMode
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanPage
import java.io.File

internal suspend fun captureScanPageResult(
    scanSessionManager: ScanSessionManager,
    imageFile: File,
    scannerProcessor: DocumentScannerProcessor,
    repository: FileRepository,
    enhancementMode: ScanEnhancementMode
): ScanPage {
    // Stays null until finalization succeeds, so the catch only deletes a finalized file when one
    // was actually produced.
    var capturedFile: File? = null
    try {
        val finalizedFile = scanSessionManager.finalizeCapturedImage(imageFile)
        capturedFile = finalizedFile
        val quad = scannerProcessor.createFullImageQuad(finalizedFile.absolutePath)
        // Indexing comes after the quad is built, so a quad failure never reaches the repository.
        repository.indexFile(finalizedFile, AppFileType.JPG)
        return ScanPage(
            sourcePath = finalizedFile.absolutePath,
            quad = quad,
            mode = enhancementMode
        )
    } catch (throwable: Throwable) {
        // Drop both the finalized and the pending capture on any failure.
        capturedFile?.delete()
        imageFile.delete()
        // Rethrown unchanged, including CancellationException, which the caller passes on rather
        // than reporting.
        throw throwable
    }
}
