/*
 * Runs the scanner processor on a page's source image with that page's quad and mode, and returns
 * the absolute path of the file it produces.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import com.elritra.gaoqingsaomiaoceliangbao.scanner.DocumentScannerProcessor
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanPage

internal suspend fun scanPageToImagePath(
    scannerProcessor: DocumentScannerProcessor,
    currentPage: ScanPage,
): String = scannerProcessor.processPage(
    imagePath = currentPage.sourcePath,
    quad = currentPage.quad,
    mode = currentPage.mode,
).absolutePath
