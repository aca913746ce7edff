/*
 * Straightens one scanned page. processPage reads the source image's full dimensions, then decodes
 * a copy bounded by PROCESSING_LONG_EDGE. It rescales the user's corner quad from original pixel
 * coordinates into that decoded copy and warps the quad onto an upright rectangle with a
 * perspective transform. It can apply grayscale or black-and-white enhancement and writes the
 * result as a JPEG under the cache directory. createFullImageQuad supplies a starting quad that
 * covers the whole image.
 */
package com.elritra.gaoqingsaomiaoceliangbao.scanner

import android.content.Context
import android.graphics.Bitmap
import com.elritra.gaoqingsaomiaoceliangbao.image.SampledBitmapDecoder
import java.io.File
import java.io.FileOutputStream
import kotlin.math.hypot
import kotlin.math.max
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

class DocumentScannerProcessor(private val context: Context) {
    init {
        // OpenCV must be loaded before any Mat is created, so a failed load stops construction
        // with IllegalStateException.
        if (!OpenCVLoader.initLocal()) throw IllegalStateException("OpenCV 初始化失败")
    }

    /**
     * The quad uses original pixel dimensions, so a 4000x3000 image gives corners (0,0), (4000,0),
     * (4000,3000) and (0,3000).
     */
    fun createFullImageQuad(imagePath: String): ScanQuad {
        val dimensions = SampledBitmapDecoder.readDimensions(imagePath) ?: throw IllegalStateException("无法读取扫描图片")
        return defaultQuad(dimensions.width, dimensions.height)
    }

    fun processPage(imagePath: String, quad: ScanQuad, mode: ScanEnhancementMode): File {
        // The quad is in original-image coordinates but the pixels come from a bounded decode, so
        // both sizes are needed to map between them.
        val original = SampledBitmapDecoder.readDimensions(imagePath) ?: throw IllegalStateException("无法读取扫描图片")
        val decoded = SampledBitmapDecoder.decode(imagePath, PROCESSING_LONG_EDGE, PROCESSING_LONG_EDGE, Bitmap.Config.ARGB_8888)
            ?: throw IllegalStateException("无法读取扫描图片")
        // The native Mats are allocated before the try so that the finally block can release every
        // one of them on any exit.
        val source = Mat(); val sourcePoints = MatOfPoint2f(); val destinationPoints = MatOfPoint2f()
        val transform = Mat(); val warped = Mat(); val gray = Mat(); var output: Bitmap? = null
        try {
            Utils.bitmapToMat(decoded, source)
            // If a 4000x3000 original decodes to 1920x1440, both factors are 0.48 and corner
            // (4000,3000) becomes (1920,1440).
            val displayed = scale(quad, decoded.width.toFloat() / original.width, decoded.height.toFloat() / original.height)
            // The point order top-left, top-right, bottom-right, bottom-left must match
            // destinationPoints.
            sourcePoints.fromArray(
                Point(displayed.topLeft.x.toDouble(), displayed.topLeft.y.toDouble()),
                Point(displayed.topRight.x.toDouble(), displayed.topRight.y.toDouble()),
                Point(displayed.bottomRight.x.toDouble(), displayed.bottomRight.y.toDouble()),
                Point(displayed.bottomLeft.x.toDouble(), displayed.bottomLeft.y.toDouble())
            )
            // Width takes the longer of the top and bottom edges and height the longer side edge,
            // truncated and clamped to 1..1920. A degenerate quad therefore still yields at least
            // a 1x1 output.
            val outputWidth = max(distance(displayed.bottomRight, displayed.bottomLeft), distance(displayed.topRight, displayed.topLeft)).toInt().coerceIn(1, PROCESSING_LONG_EDGE)
            val outputHeight = max(distance(displayed.topRight, displayed.bottomRight), distance(displayed.topLeft, displayed.bottomLeft)).toInt().coerceIn(1, PROCESSING_LONG_EDGE)
            destinationPoints.fromArray(
                Point(0.0, 0.0),
                Point((outputWidth - 1).toDouble(), 0.0),
                Point((outputWidth - 1).toDouble(), (outputHeight - 1).toDouble()),
                Point(0.0, (outputHeight - 1).toDouble())
            )
            val perspective = Imgproc.getPerspectiveTransform(sourcePoints, destinationPoints)
            // The temporary matrix is released in its own finally, even if the copy throws.
            try { perspective.copyTo(transform) } finally { perspective.release() }
            // Four 8-bit channels match the RGBA Mat produced by bitmapToMat.
            warped.create(Size(outputWidth.toDouble(), outputHeight.toDouble()), CvType.CV_8UC4)
            Imgproc.warpPerspective(source, warped, transform, warped.size())
            when (mode) {
                ScanEnhancementMode.COLOR -> Unit
                // Converting back to four channels keeps warped in the layout that matToBitmap
                // writes into the ARGB_8888 bitmap.
                ScanEnhancementMode.GRAYSCALE -> { Imgproc.cvtColor(warped, gray, Imgproc.COLOR_RGBA2GRAY); Imgproc.cvtColor(gray, warped, Imgproc.COLOR_GRAY2BGRA) }
                // Each pixel becomes 255 if it exceeds its Gaussian-weighted 15x15 neighbourhood
                // mean minus 15, and 0 otherwise.
                ScanEnhancementMode.BLACK_WHITE -> { Imgproc.cvtColor(warped, gray, Imgproc.COLOR_RGBA2GRAY); Imgproc.adaptiveThreshold(gray, gray, 255.0, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 15, 15.0); Imgproc.cvtColor(gray, warped, Imgproc.COLOR_GRAY2BGRA) }
            }
            output = Bitmap.createBitmap(warped.cols(), warped.rows(), Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(warped, output)
            val directory = File(context.cacheDir, "processed_scans").apply { if (!exists() && !mkdirs()) throw IllegalStateException("无法创建扫描处理目录") }
            val target = File(directory, "processed_${System.nanoTime()}.jpg")
            val saved = FileOutputStream(target).use { output.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // Re-reading the written file confirms it decodes. A failed write is deleted before
            // throwing.
            if (!saved || SampledBitmapDecoder.readDimensions(target.absolutePath) == null) { target.delete(); throw IllegalStateException("扫描页面保存失败") }
            return target
        } finally {
            output?.recycle(); decoded.recycle(); gray.release(); warped.release(); transform.release();destinationPoints.release(); sourcePoints.release(); source.release()
        }
    }

    private fun defaultQuad(width: Int, height: Int) = ScanQuad(
        ScanCorner(0f, 0f), ScanCorner(width.toFloat(), 0f),
        ScanCorner(width.toFloat(), height.toFloat()), ScanCorner(0f, height.toFloat())
    )

    private fun distance(a: ScanCorner, b: ScanCorner): Float =
        hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble()).toFloat()

    private fun scale(quad: ScanQuad, scaleX: Float, scaleY: Float) = ScanQuad(
        quad.topLeft.scale(scaleX, scaleY), quad.topRight.scale(scaleX, scaleY),
        quad.bottomRight.scale(scaleX, scaleY), quad.bottomLeft.scale(scaleX, scaleY)
    )

    private fun ScanCorner.scale(scaleX: Float, scaleY: Float) = ScanCorner(x * scaleX, y * scaleY)

    private companion object { const val PROCESSING_LONG_EDGE = 1920 }
}
