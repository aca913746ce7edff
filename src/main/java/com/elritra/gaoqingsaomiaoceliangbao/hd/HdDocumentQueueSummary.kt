/*
 * Per-kind file counts for the queue, plus title and subtitle text.
 */
package com.elritra.gaoqingsaomiaoceliangbao.hd

data class HdDocumentQueueSummary(
    val totalCount: Int,
    val pdfCount: Int,
    val textCount: Int,
    val imageCount: Int,
    val title: String,
    val subtitle: String,
)
