/*
 * Builds one PDF from scan pages by processing each page's source image with its quad and mode,
 * then exporting the resulting files under a name from ScanSessionManager. Processed paths go into
 * the caller's list, which stays filled if a later step throws.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.content.Context
import com.elritra.gaoqingsaomiaoceliangbao.camera.ScanSessionManager
import com.elritra.gaoqingsaomiaoceliangbao.pdf.PdfExportResult
import com.elritra.gaoqingsaomiaoceliangbao.pdf.PdfExporter
import com.elritra.gaoqingsaomiaoceliangbao.scanner.DocumentScannerProcessor
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanPage

internal fun exportPagesToPdf(
    pagesToExport: List<ScanPage>,
    context: Context,
    processedPaths: MutableList<String>,
    scanSessionManager: ScanSessionManager,
    scannerProcessor: DocumentScannerProcessor
): PdfExportResult {
    pagesToExport.forEach { page ->
        val processed = scannerProcessor.processPage(
            imagePath = page.sourcePath,
            quad = page.quad,
            mode = page.mode
        )
        // Appended in page order; entries already in the list are exported too, ahead of these.
        processedPaths += processed.absolutePath
    }
    return PdfExporter.exportImagesToPdf(
        context = context,
        imagePaths = processedPaths,
        pdfName = scanSessionManager.buildPdfName()
    )
}
