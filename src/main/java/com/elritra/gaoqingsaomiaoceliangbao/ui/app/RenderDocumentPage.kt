/*
 * Renders one page of a local PDF to a cached image and switches the OCR state to document mode on
 * that image. It also clears earlier text and bumps a nonce. If rendering throws, no state is
 * changed. Any exception is shown through the error message instead of propagating.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrInputMode
import com.elritra.gaoqingsaomiaoceliangbao.pdf.PdfExporter
import java.io.File

// Render the target page of a document and promote that page into OCR source mode.
internal fun renderDocumentPage(
    pdfPath: String,
    context: Context,
    pageIndex: Int,
    ocrDocumentSelectedPageIndex: MutableState<Int>,
    ocrDocumentPageImagePath: MutableState<String?>,
    ocrSelectedPath: MutableState<String?>,
    ocrInputMode: MutableState<OcrInputMode>,
    ocrSourcePickerVisible: MutableState<Boolean>,
    ocrText: MutableState<String>,
    ocrAutoTriggerNonce: MutableState<Int>,
    cameraErrorMessage: MutableState<String?>
) {
    runCatching {
        val renderedPage = PdfExporter.renderPageToCache(
            context = context,
            pdfUri = Uri.fromFile(File(pdfPath)),
            pageIndex = pageIndex
        )
        // A null render result still runs the updates below, leaving both image paths null.
        val path = renderedPage?.absolutePath
        ocrDocumentSelectedPageIndex.value = pageIndex
        ocrDocumentPageImagePath.value = path
        ocrSelectedPath.value = path
        ocrInputMode.value = OcrInputMode.Document
        ocrSourcePickerVisible.value = false
        ocrText.value = ""
        // Incremented so the value changes even when the same page is rendered again.
        ocrAutoTriggerNonce.value += 1
    }.onFailure { throwable ->
        cameraErrorMessage.value = "切换文档页失败：${throwable.message ?: "未知错误"}"
    }
}
