/*
 * Names scan files in a "scans" folder under the app's external files directory and turns a
 * pending capture into its final JPEG. finalizeCapturedImage renames a .pending.jpg file to plain
 * .jpg if its longer edge is 1920 pixels or less. Otherwise it writes a downscaled copy to a
 * .writing file, checks it, and renames that into place.
 */
package com.elritra.gaoqingsaomiaoceliangbao.camera

import android.content.Context
import android.graphics.Bitmap
import com.elritra.gaoqingsaomiaoceliangbao.image.SampledBitmapDecoder
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

class ScanSessionManager(private val context: Context) {

    fun createImageOutputFile(): File {
        val root = scanDirectory()
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(Date())
        return File(root, "scan_$stamp.jpg")
    }

    fun createPendingImageOutputFile(): File {
        val root = scanDirectory()
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(Date())
        return File(root, "scan_$stamp.pending.jpg")
    }

    fun finalizeCapturedImage(pendingFile: File): File {
        // Only the image size is read; null means the file cannot be read as an image.
        val dimensions = SampledBitmapDecoder.readDimensions(pendingFile.absolutePath)
            ?: throw IllegalStateException("拍摄文件无效，请重新拍摄。")
        // Replaces the .pending.jpg suffix with .jpg, so scan_X.pending.jpg becomes scan_X.jpg in
        // the same folder.
        val targetFile = File(
            pendingFile.parentFile,
            pendingFile.name.removeSuffix(".pending.jpg") + ".jpg"
        )
        // A 1600x1200 capture has a long edge of 1600, which is at most 1920, so it is renamed
        // without re-encoding.
        if (max(dimensions.width, dimensions.height) <= MAX_CAPTURE_LONG_EDGE) {
            moveIntoPlace(pendingFile, targetFile)
            return targetFile
        }

        val bitmap = SampledBitmapDecoder.decode(
            filePath = pendingFile.absolutePath,
            maxWidth = MAX_CAPTURE_LONG_EDGE,
            maxHeight = MAX_CAPTURE_LONG_EDGE,
            config = Bitmap.Config.ARGB_8888
        ) ?: throw IllegalStateException("拍摄图片过大且无法压缩，请重新拍摄。")

        // Because the output goes to a side file, a failed or partial compress is never left under
        // the final name.
        val writingFile = File(targetFile.parentFile, "${targetFile.name}.writing")
        try {
            val saved = FileOutputStream(writingFile).use { output ->
                val ok = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)
                output.flush()
                // Flushes and syncs the data to storage before the size check and the rename.
                output.fd.sync()
                ok
            }
            if (!saved || SampledBitmapDecoder.readDimensions(writingFile.absolutePath) == null) {
                throw IllegalStateException("拍摄图片保存失败，请重新拍摄。")
            }
            moveIntoPlace(writingFile, targetFile)
            pendingFile.delete()
            return targetFile
        } catch (throwable: Throwable) {
            // On any failure the partial file is deleted and the error is rethrown; the pending
            // file is left in place.
            writingFile.delete()
            throw throwable
        } finally {
            bitmap.recycle()
        }
    }

    private fun scanDirectory(): File {
        val root = File(context.getExternalFilesDir(null), "scans")
        if (!root.exists()) {
            if (!root.mkdirs()) {
                throw IllegalStateException("无法创建扫描文件目录。")
            }
        }
        return root
    }

    fun buildPdfName(): String {
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        return "扫描文档_$stamp.pdf"
    }

    private fun moveIntoPlace(source: File, target: File) {
        // Never overwrites an existing file; if two results map to the same name, the second one
        // fails.
        if (target.exists()) {
            throw IllegalStateException("扫描文件名冲突，请重新拍摄。")
        }
        if (!source.renameTo(target)) {
            throw IllegalStateException("无法完成扫描文件保存，请重新拍摄。")
        }
    }

    private companion object {
        const val MAX_CAPTURE_LONG_EDGE = 1920
        const val JPEG_QUALITY = 88
    }
}
