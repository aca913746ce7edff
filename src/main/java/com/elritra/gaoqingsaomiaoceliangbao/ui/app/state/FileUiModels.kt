/*
 * Maps a stored file record to its display item, choosing colour and label from the file type and
 * copying the remaining fields.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app.state

import androidx.compose.ui.graphics.Color

import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileRecord
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType

fun AppFileRecord.toUi(meta: String): FileUiItem {
    // The when has no else branch, so a new AppFileType fails to compile here until it gets a
    // pair.
    val (color, typeLabel) = when (type) {
        AppFileType.PDF -> Color(0xFFE9352BL) to "PDF"
        AppFileType.JPG -> Color(0xFF8B6A4CL) to "JPG"
        AppFileType.TXT -> Color(0xFF0AB7C9L) to "TXT"
    }
    return FileUiItem(
        id = id,
        name = name,
        type = type,
        typeLabel = typeLabel,
        meta = meta,
        color = color,
        uri = uri,
        path = path,
        mimeType = mimeType,
        pageCount = pageCount,
    )
}
