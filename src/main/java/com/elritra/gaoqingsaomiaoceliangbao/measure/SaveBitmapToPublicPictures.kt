/*
 * Builds a time-stamped JPEG name and stores a bitmap as a new image in the shared Pictures
 * collection through MediaStore. It returns the uri, name, byte size and creation time.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal fun buildMeasureImageName(): String {
    // The pattern gives second precision, formatted in the device's default locale.
    val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    return "测距_$stamp.jpg"
}

/**
 * Writes the bitmap as a JPEG into MediaStore's Pictures collection; the row stays pending until
 * the bytes are written.
 */
internal fun saveBitmapToPublicPictures(context: Context, bitmap: Bitmap, fileName: String): SavedPublicImage {
    // Encoding into memory first means a failed encode throws before any MediaStore row exists,
    // and it gives the exact byte count for the result.
    val bytes = ByteArrayOutputStream().use {
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it)) throw IllegalStateException("图片编码失败")
        it.toByteArray()
    }
    val createdAt = System.currentTimeMillis()
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        put(MediaStore.Images.Media.DATE_ADDED, createdAt / 1000)
        // RELATIVE_PATH and IS_PENDING exist only from Android Q on, so older versions insert the
        // row without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
    }
    val resolver = context.contentResolver
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        ?: throw IllegalStateException("无法创建相册文件")
    // If the write or the un-pending step fails, the inserted row is deleted and the error is
    // rethrown, so no empty entry is left behind.
    runCatching {
        resolver.openOutputStream(uri)?.use { it.write(bytes) } ?: throw IllegalStateException("无法写入相册文件")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
        }
    }.onFailure {
        resolver.delete(uri, null, null)
        throw it
    }
    return SavedPublicImage(uri = uri, displayName = fileName, sizeBytes = bytes.size.toLong(), createdAt = createdAt)
}
