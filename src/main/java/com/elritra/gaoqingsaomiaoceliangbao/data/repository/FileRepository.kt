/*
 * Gives the rest of the app one place to index, observe and delete file records, and to prune
 * broken scan images. The Room database is built lazily from the application context, and
 * fallbackToDestructiveMigration recreates the tables, losing rows, when the version changes
 * without a migration. Reads come from DAO Flows mapped row by row to domain records. All writes
 * go through the replacing insert. The cleanup method works on both the scans folder on disk and
 * the table.
 */
package com.elritra.gaoqingsaomiaoceliangbao.data.repository

import android.content.Context
import android.net.Uri
import android.text.format.Formatter

import androidx.room.Room

import com.elritra.gaoqingsaomiaoceliangbao.data.local.AppDatabase
import com.elritra.gaoqingsaomiaoceliangbao.data.local.AppFileEntity
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileRecord
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType
import com.elritra.gaoqingsaomiaoceliangbao.image.SampledBitmapDecoder

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class FileRepository(
    private val context: Context,
) {
    private val database by lazy {
        Room.databaseBuilder(
            context.applicationContext,
            AppDatabase::class.java,
            "scan_measure.db",
        ).fallbackToDestructiveMigration().build()
    }

    /**
     * A null type selects all rows; otherwise rows are filtered by the enum name, the same string
     * that both index methods store.
     */
    fun observeFiles(type: AppFileType? = null): Flow<List<AppFileRecord>> {
        val source = if (type == null) {
            database.appFileDao().observeAll()
        } else {
            database.appFileDao().observeByType(type.name)
        }

        return object : Flow<List<AppFileRecord>> {
            override suspend fun collect(collector: FlowCollector<List<AppFileRecord>>) {
                source.collect { entities ->
                    collector.emit(entities.map { it.toDomain() })
                }
            }
        }
    }

    /**
     * Indexes a file in local storage, taking name, path, size and time from the file and the MIME
     * type from the enum; returns the new row id.
     */
    suspend fun indexFile(
        file: File,
        type: AppFileType,
        pageCount: Int = 1,
    ): Long {
        // For a missing file, length() gives 0 and lastModified() gives 0, so sizeBytes is 0 and
        // createdAt falls back to the current time.
        return database.appFileDao().insert(
            AppFileEntity(
                name = file.name,
                type = type.name,
                uri = Uri.fromFile(file).toString(),
                path = file.absolutePath,
                mimeType = when (type) {
                    AppFileType.PDF -> "application/pdf"
                    AppFileType.JPG -> "image/jpeg"
                    AppFileType.TXT -> "text/plain"
                },
                sizeBytes = file.length(),
                createdAt = file.lastModified().takeIf { it > 0 } ?: System.currentTimeMillis(),
                pageCount = pageCount,
            ),
        )
    }

    /**
     * Indexes a document reached through a Uri; callers supply the metadata, and a blank path
     * makes cleanup skip the row.
     */
    suspend fun indexPublicDocument(
        name: String,
        type: AppFileType,
        uri: Uri,
        path: String = "",
        mimeType: String,
        sizeBytes: Long,
        createdAt: Long,
        pageCount: Int = 1,
    ): Long {
        return database.appFileDao().insert(
            AppFileEntity(
                name = name,
                type = type.name,
                uri = uri.toString(),
                path = path,
                mimeType = mimeType,
                sizeBytes = sizeBytes,
                createdAt = createdAt,
                pageCount = pageCount,
            ),
        )
    }

    /**
     * Returns a short, locale-aware size string from the platform Formatter, which needs the
     * Context for its resources.
     */
    fun formatSize(sizeBytes: Long): String {
        return Formatter.formatShortFileSize(context, sizeBytes)
    }

    suspend fun clearFilesByType(type: AppFileType) {
        database.appFileDao().deleteByType(type.name)
    }

    suspend fun deleteFileByPath(path: String) {
        database.appFileDao().deleteByPath(path)
    }

    suspend fun deleteFileById(id: Long) {
        database.appFileDao().deleteById(id)
    }

    /**
     * Runs on the IO dispatcher because it lists, decodes and deletes files; if the scans folder
     * is missing, listFiles returns null and that pass does nothing.
     */
    suspend fun cleanupInvalidLocalFiles() = withContext(Dispatchers.IO) {
        // Remove leftovers of interrupted scan writes
        File(context.getExternalFilesDir(null), "scans")
            .listFiles()
            ?.filter { file ->
                file.name.endsWith(".pending.jpg") || file.name.endsWith(".jpg.writing")
            }
            ?.forEach { file -> file.delete() }

        // Drop JPG records whose file is missing, empty or not decodable
        database.appFileDao().getAllOnce().forEach { entity ->
            if (entity.type != AppFileType.JPG.name || entity.path.isBlank()) {
                // Only JPG rows with a non-blank path are checked; PDF, TXT and path-less rows
                // stay as they are.
                return@forEach
            }

            val file = File(entity.path)
            // A row is valid only if its path is a regular file longer than zero bytes and
            // readDimensions returns non-null for it.
            val isValidJpg = file.isFile &&
                file.length() > 0 &&
                SampledBitmapDecoder.readDimensions(file.absolutePath) != null
            // For an invalid row, any file still at the path is deleted and the row is removed by
            // id.
            if (!isValidJpg) {
                if (file.exists()) {
                    file.delete()
                }
                database.appFileDao().deleteById(entity.id)
            }
        }
    }
}
