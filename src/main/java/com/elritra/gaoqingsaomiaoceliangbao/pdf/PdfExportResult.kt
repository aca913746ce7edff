/*
 * Describes an exported PDF: its URI, name, MIME type, byte size and creation time.
 */
package com.elritra.gaoqingsaomiaoceliangbao.pdf

import android.net.Uri

data class PdfExportResult(
    val uri: Uri,
    val displayName: String,
    val mimeType: String,
    val sizeBytes: Long,
    val createdAt: Long
)
