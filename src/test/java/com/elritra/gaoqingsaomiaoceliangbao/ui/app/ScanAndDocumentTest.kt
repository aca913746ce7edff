/*
 * Robolectric tests of the scan and document-OCR helpers against a real FileRepository,
 * ScanSessionManager and DocumentScannerProcessor. They cover capture, per-mode enhancement,
 * export to one indexed PDF, a broken capture, and rendering and reading one PDF page. The helpers
 * take Compose state holders, so the tests pass mutableStateOf values in and assert on them after
 * each call.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.elritra.gaoqingsaomiaoceliangbao.camera.ScanSessionManager
import com.elritra.gaoqingsaomiaoceliangbao.data.repository.FileRepository
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrDocumentSourceType
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrEngine
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrInputMode
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrLanguage
import com.elritra.gaoqingsaomiaoceliangbao.pdf.PdfExporter
import com.elritra.gaoqingsaomiaoceliangbao.forgetFileProviderRoots
import com.elritra.gaoqingsaomiaoceliangbao.printedPage
import com.elritra.gaoqingsaomiaoceliangbao.scanner.DocumentScannerProcessor
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanEnhancementMode
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanPage
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ScanAndDocumentTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repository = FileRepository(context)
    private val sessionManager = ScanSessionManager(context)
    private val processor = DocumentScannerProcessor(context)

    /** A captured photo as CameraX leaves it: a pending file in the scan folder. */
    private fun captured(text: String) = sessionManager.createPendingImageOutputFile().also { printedPage(context, text).copyTo(it) }

    @Test
    fun capturedPagesAreListedProcessedPerModeAndExportedToOnePdf() = runBlocking {
        val pages = mutableStateListOf<ScanPage>()
        val selected = mutableStateOf(0)
        val error = mutableStateOf<String?>(null)
        val inProgress = mutableStateOf(true)
        // Both captures run one after the other inside runBlocking, each adding its page before
        // the next starts.
        listOf("First page", "Second page").forEach {
            captureScanPage(pages, sessionManager, captured(it), processor, repository, ScanEnhancementMode.COLOR, selected, error, inProgress)
        }
        assertEquals(null, error.value)
        assertEquals(2, pages.size)
        // Selection ends on index 1, the page captured last, and the busy flag, which started
        // true, is cleared.
        assertEquals(1, selected.value)
        assertEquals(false, inProgress.value)

        // The first page is processed in every enhancement mode and sampled at the same pixel.
        // Three distinct colours mean each mode produced a different image there.
        val pixels = ScanEnhancementMode.entries.map { mode ->
            BitmapFactory.decodeFile(processor.processPage(pages[0].sourcePath, pages[0].quad, mode).absolutePath).getPixel(120, 170)
        }
        assertEquals(3, pixels.distinct().size)

        // Clears FileProvider's cached roots before the export, so they are read again for this
        // test's data folder.
        forgetFileProviderRoots()
        val processed = mutableListOf<String>()
        val result = exportPagesToPdf(pages, context, processed, sessionManager, processor)
        assertEquals("content", result.uri.scheme)
        assertEquals(2, PdfExporter.getPageCount(context, result.uri))
        repository.indexPublicDocument(result.displayName, AppFileType.PDF, result.uri, mimeType = result.mimeType, sizeBytes = result.sizeBytes, createdAt = result.createdAt, pageCount = 2)
        // first() takes the flow's current list, which must already hold the indexed PDF with its
        // page count of 2.
        assertTrue(repository.observeFiles(AppFileType.PDF).first().any { it.uri == result.uri.toString() && it.pageCount == 2 })
    }

    @Test
    fun aBrokenCaptureIsReportedAndLeavesNoPage() = runBlocking {
        val pages = mutableStateListOf<ScanPage>()
        val error = mutableStateOf<String?>(null)
        // A file holding text instead of a JPEG, placed where a capture would land.
        val broken = sessionManager.createPendingImageOutputFile().apply { writeText("not a photo") }
        captureScanPage(pages, sessionManager, broken, processor, repository, ScanEnhancementMode.COLOR, mutableStateOf(0), error, mutableStateOf(true))
        assertTrue(pages.isEmpty())
        assertNotNull(error.value)
        // The failed capture is reported through error, adds no page and has its pending file
        // removed.
        assertTrue(!broken.exists())
    }

    @Test
    fun documentOcrLoadsPdfRendersChosenPageAndReadsIt() = runBlocking {
        // PDFBox on Android must be initialised with a context before it loads its fonts and
        // resources.
        PDFBoxResourceLoader.init(context)
        val pdf = File(context.cacheDir, "two_pages.pdf")
        PDDocument().use { document ->
            listOf("Alpha first page", "Bravo second page").forEach { line ->
                val page = PDPage().also(document::addPage)
                PDPageContentStream(document, page).use {
                    // One line of 36 pt Helvetica per page, 60 pt from the left and 600 pt up from
                    // the bottom edge.
                    it.beginText(); it.setFont(PDType1Font.HELVETICA, 36f); it.newLineAtOffset(60f, 600f); it.showText(line); it.endText()
                }
            }
            document.save(pdf)
        }
        assertTrue(PdfExporter.extractTextFromPdf(context, Uri.fromFile(pdf)).contains("Bravo second page"))

        val sourceType = mutableStateOf<OcrDocumentSourceType?>(null)
        val sourcePath = mutableStateOf<String?>(null)
        val pageCount = mutableStateOf(0)
        val pageIndex = mutableStateOf(0)
        val pageImage = mutableStateOf<String?>(null)
        val selectedPath = mutableStateOf<String?>(null)
        val inputMode = mutableStateOf(OcrInputMode.Image)
        val ocrText = mutableStateOf("old")
        val error = mutableStateOf<String?>(null)
        loadPdfForOcr(repository, pdf, context, sourceType, sourcePath, pageCount, pageIndex, pageImage, selectedPath, inputMode, mutableStateOf(true), ocrText, error)
        assertEquals(2, pageCount.value)
        // Loading the PDF reports its page count and switches the input mode to Document.
        assertEquals(OcrInputMode.Document, inputMode.value)

        val nonce = mutableStateOf(0)
        // Renders index 1, the second page; the nonce goes from 0 to 1 with this render.
        renderDocumentPage(pdf.absolutePath, context, 1, pageIndex, pageImage, selectedPath, inputMode, mutableStateOf(true), ocrText, nonce, error)
        assertEquals(1, pageIndex.value)
        assertEquals(1, nonce.value)
        val engine = OcrEngine(context)
        // OCR runs off the main thread, as in OcrTest, and runBlocking there waits for the suspend
        // call.
        val text = Executors.newSingleThreadExecutor().submit<String> {
            runBlocking { runOcrOnRenderedPage(engine, pageImage.value!!, mutableStateOf(OcrLanguage.English), inputMode).text }
        }.get()
        assertTrue(text, text.contains("Bravo"))
        // Finding Bravo but not Alpha shows that only the chosen page was rendered and read.
        assertNotEquals(true, text.contains("Alpha"))
    }
}
