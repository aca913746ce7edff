/*
 * Immutable record for one stored file: identity, kind, location strings, MIME type, size,
 * creation time and page count.
 */
package com.elritra.gaoqingsaomiaoceliangbao.domain

data class AppFileRecord(
    val id: Long,
    val name: String,
    val type: AppFileType,
    val uri: String,
    val path: String,
    val mimeType: String,
    val sizeBytes: Long,
    val createdAt: Long,
    val pageCount: Int,
)
