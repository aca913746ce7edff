/*
 * Stores one indexed file as a row of app_files, keeping the file type as its enum name string,
 * and converts the row back to the domain AppFileRecord.
 */
package com.elritra.gaoqingsaomiaoceliangbao.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileRecord
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType

@Entity(tableName = "app_files")
data class AppFileEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val type: String,
    val uri: String,
    val path: String,
    val mimeType: String,
    val sizeBytes: Long,
    val createdAt: Long,
    val pageCount: Int,
) {
    /**
     * AppFileType.valueOf throws IllegalArgumentException if the stored type string matches no
     * constant name.
     */
    fun toDomain(): AppFileRecord = AppFileRecord(
        id = id,
        name = name,
        type = AppFileType.valueOf(type),
        uri = uri,
        path = path,
        mimeType = mimeType,
        sizeBytes = sizeBytes,
        createdAt = createdAt,
        pageCount = pageCount,
    )
}
