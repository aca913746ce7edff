/*
 * Builds display text for the file queue. It produces a summary that carries the given counts with
 * a fixed title and subtitle, and one-line meta strings joined by a middle-dot separator. Size,
 * clock and date arrive pre-formatted from the caller; only the type label and the page part are
 * derived here.
 */
package com.elritra.gaoqingsaomiaoceliangbao.hd

import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType

object HdFileQueueFormatter {
    fun buildQueueSummary(
        totalCount: Int,
        pdfCount: Int,
        textCount: Int,
        imageCount: Int,
    ): HdDocumentQueueSummary {
        // Counts pass through unchecked, so totalCount need not equal the sum of the other three.
        return HdDocumentQueueSummary(
            totalCount = totalCount,
            pdfCount = pdfCount,
            textCount = textCount,
            imageCount = imageCount,
            title = "\u626b\u63cf\u7ed3\u679c\u5e93",
            subtitle = "PDF\u3001\u8bc6\u5b57\u6587\u672c\u548c\u56fe\u7247\u6309\u672c\u5730\u65f6\u95f4\u7ba1\u7406",
        )
    }

    fun formatRecentMeta(type: AppFileType, sizeText: String, clockText: String): String {
        return "\u5904\u7406\u961f\u5217 \u00b7 ${typeLabel(type)} \u00b7 $sizeText \u00b7 $clockText"
    }

    fun formatFileMeta(type: AppFileType, sizeText: String, dateText: String, pageCount: Int): String {
        // The page part is appended only for positive counts. A count of 3 adds a page segment
        // after the date, while 0 or a negative count adds nothing.
        val pagePart = if (pageCount > 0) " \u00b7 $pageCount \u9875" else ""
        return "${typeLabel(type)} \u00b7 $sizeText \u00b7 $dateText$pagePart"
    }

    /**
     * Takes the label as a string rather than an AppFileType. A positive pageCount selects the
     * page-queue text; otherwise a fixed alternate text is used.
     */
    fun formatQueueState(typeLabel: String, pageCount: Int): String {
        return if (pageCount > 0) {
            "$typeLabel \u00b7 ${pageCount}\u9875\u961f\u5217"
        } else {
            "$typeLabel \u00b7 \u5df2\u5f52\u6863"
        }
    }

    fun typeLabel(type: AppFileType): String {
        // This when is exhaustive over AppFileType, so adding a type breaks compilation until it
        // gets a label here.
        return when (type) {
            AppFileType.PDF -> "PDF"
            AppFileType.JPG -> "JPG"
            AppFileType.TXT -> "TXT"
        }
    }
}
