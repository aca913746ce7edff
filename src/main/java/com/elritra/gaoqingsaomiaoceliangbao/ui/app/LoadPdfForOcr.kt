/*
 * Indexes a copied PDF, counts its pages, renders the first page to cache and then points the OCR
 * state at that page in document mode. The states are written only after indexing, counting and
 * rendering have returned without throwing. If any of those steps fails, only the error message
 * state changes. Cancellation is rethrown rather than reported.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.elritra.gaoqingsaomiaoceliangbao.data.repository.FileRepository
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrDocumentSourceType
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrInputMode
import com.elritra.gaoqingsaomiaoceliangbao.pdf.PdfExporter

import java.io.File

import kotlinx.coroutines.CancellationException

@Suppress("LongParameterList")
internal suspend fun loadPdfForOcr(
    fileRepository: FileRepository,
    copied: File,
    context: Context,
    ocrDocumentSourceTypeState: MutableState<OcrDocumentSourceType?>,
    ocrDocumentSourcePathState: MutableState<String?>,
    ocrDocumentPageCountState: MutableState<Int>,
    ocrDocumentSelectedPageIndexState: MutableState<Int>,
    ocrDocumentPageImagePathState: MutableState<String?>,
    ocrSelectedPathState: MutableState<String?>,
    ocrInputModeState: MutableState<OcrInputMode>,
    ocrSourcePickerVisibleState: MutableState<Boolean>,
    ocrTextState: MutableState<String>,
    cameraErrorMessageState: MutableState<String?>,
) {
    runCatching {
        fileRepository.indexFile(copied, AppFileType.PDF)
        val pdfUri = Uri.fromFile(copied)
        val pageCount = PdfExporter.getPageCount(context, pdfUri)
        // The render may return null, and that null path then goes into both the page-image and
        // selected-path states.
        val renderedPage = PdfExporter.renderPageToCache(context = context, pdfUri = pdfUri, pageIndex = 0)
        val renderedPagePath = renderedPage?.absolutePath
        ocrDocumentSourceTypeState.value = OcrDocumentSourceType.Pdf
        ocrDocumentSourcePathState.value = copied.absolutePath
        ocrDocumentPageCountState.value = pageCount
        // Index 0 matches the page rendered above.
        ocrDocumentSelectedPageIndexState.value = 0
        ocrDocumentPageImagePathState.value = renderedPagePath
        ocrSelectedPathState.value = renderedPagePath
        ocrInputModeState.value = OcrInputMode.Document
        ocrSourcePickerVisibleState.value = false
        // Clears text left from an earlier input.
        ocrTextState.value = ""
    }.onFailure { error ->
        if (error is CancellationException) throw error
        // A null exception message is replaced by a fixed fallback text.
        cameraErrorMessageState.value = "PDF 载入失败：${error.message ?: "未知错误"}"
    }
}
