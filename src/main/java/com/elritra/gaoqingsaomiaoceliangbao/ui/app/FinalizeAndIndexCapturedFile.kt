/*
 * Finalizes a freshly captured camera file through the scan session manager, then indexes the
 * result as a JPG and returns it.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import com.elritra.gaoqingsaomiaoceliangbao.camera.ScanSessionManager
import com.elritra.gaoqingsaomiaoceliangbao.data.repository.FileRepository
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType

import java.io.File

internal suspend fun finalizeAndIndexCapturedFile(
    scanSessionManager: ScanSessionManager,
    capturedFile: File,
    fileRepository: FileRepository
): File {
    val finalFile = scanSessionManager.finalizeCapturedImage(capturedFile)
    // The finalized file is indexed, not the original capture, so the repository records the same
    // path the caller receives.
    fileRepository.indexFile(finalFile, AppFileType.JPG)
    return finalFile
}
