/*
 * Wraps pdfbox-android to build a PDF from JPEG files and to read the page count, the text or a
 * rendered page from a PDF uri. Each entry point initialises PDFBoxResourceLoader before using
 * pdfbox. The readers share open, which loads the whole document through the content resolver.
 * Every PDDocument is closed through use.
 */
package com.elritra.gaoqingsaomiaoceliangbao.pdf

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import com.tom_roush.pdfbox.rendering.PDFRenderer
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * PDF work through pdfbox-android: one page per image on export, page count, text and page render.
 */
object PdfExporter {

    /**
     * Each path must hold a JPEG because JPEGFactory reads it. The output goes to the documents
     * folder under getExternalFilesDir, overwriting any file named pdfName, and is returned as a
     * FileProvider uri. An empty list fails require before any file is touched.
     */
    fun exportImagesToPdf(context: Context, imagePaths: List<String>, pdfName: String): PdfExportResult {
        require(imagePaths.isNotEmpty()) { "没有可导出的页面" }
        PDFBoxResourceLoader.init(context.applicationContext)
        val directory = File(context.getExternalFilesDir(null), "documents").apply { mkdirs() }
        val target = File(directory, pdfName)
        PDDocument().use { document ->
            imagePaths.forEach { path ->
                // Each page takes its image's pixel size, so the JPEG is placed without scaling.
                val image = FileInputStream(path).use { JPEGFactory.createFromStream(document, it) }
                // Example: a 1200x1600 JPEG becomes a page of 1200x1600 points, with the image
                // drawn from the origin to fill it.
                val page = PDPage(PDRectangle(image.width.toFloat(), image.height.toFloat()))
                document.addPage(page)
                PDPageContentStream(document, page).use { it.drawImage(image, 0f, 0f) }
            }
            FileOutputStream(target).use { document.save(it) }
        }
        return PdfExportResult(
            uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", target),
            displayName = target.name,
            mimeType = "application/pdf",
            sizeBytes = target.length(),
            createdAt = target.lastModified()
        )
    }

    fun extractTextFromPdf(context: Context, pdfUri: Uri): String =
        open(context, pdfUri).use { PDFTextStripper().getText(it).trim() }

    fun getPageCount(context: Context, pdfUri: Uri): Int = open(context, pdfUri).use { it.numberOfPages }

    // Renders one page at 2x (144 dpi) into the cache; null when the index is outside the document.
    fun renderPageToCache(context: Context, pdfUri: Uri, pageIndex: Int): File? = open(context, pdfUri).use { document ->
        if (pageIndex !in 0 until document.numberOfPages) return@use null
        // Scale 2 turns an A4 page of 595x842 points into a bitmap of 1190x1684 pixels.
        val bitmap = PDFRenderer(document).renderImage(pageIndex, 2f)
        val directory = File(context.cacheDir, "pdf_pages").apply { mkdirs() }
        // nanoTime gives each render of the same page its own file name.
        val target = File(directory, "page_${pageIndex}_${System.nanoTime()}.jpg")
        // The bitmap is recycled even when writing fails, because the caller receives only the
        // file.
        try {
            FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } finally {
            bitmap.recycle()
        }
        target
    }

    private fun open(context: Context, pdfUri: Uri): PDDocument {
        PDFBoxResourceLoader.init(context.applicationContext)
        // A null stream becomes an exception, so callers get a loaded document or a throw.
        val input = context.contentResolver.openInputStream(pdfUri) ?: throw IllegalStateException("无法打开 PDF")
        return input.use { PDDocument.load(it) }
    }
}
