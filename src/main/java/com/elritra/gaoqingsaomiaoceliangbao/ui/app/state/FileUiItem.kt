/*
 * Holds one file's display data: the record's fields plus a type label, meta text and colour
 * chosen for showing it.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app.state

import androidx.compose.ui.graphics.Color

import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType

data class FileUiItem(
    val id: Long,
    val name: String,
    val type: AppFileType,
    val typeLabel: String,
    val meta: String,
    val color: Color,
    val uri: String,
    val path: String,
    val mimeType: String,
    val pageCount: Int,
)
