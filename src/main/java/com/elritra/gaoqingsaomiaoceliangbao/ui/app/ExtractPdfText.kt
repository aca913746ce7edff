/*
 * Forwards a PDF URI to PdfExporter text extraction and returns its result unchanged.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.content.Context
import android.net.Uri

import com.elritra.gaoqingsaomiaoceliangbao.pdf.PdfExporter

internal suspend fun extractPdfText(context: Context, pdfUri: Uri) =
    PdfExporter.extractTextFromPdf(context, pdfUri)
