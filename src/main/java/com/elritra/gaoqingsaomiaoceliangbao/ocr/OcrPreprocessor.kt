/*
 * Decodes an image file with 1920 as both its width and height bound, then either returns it
 * unchanged or, in document mode, trims fixed margins and turns it into a contrast-stretched
 * grayscale bitmap. preprocess runs decode, crop and enhance in that order, recycling each
 * intermediate bitmap once it is no longer used, so the caller owns only the returned one. OpenCV
 * is loaded when the class is constructed, and construction throws if that fails.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ocr

import android.graphics.Bitmap
import android.graphics.Rect

import com.elritra.gaoqingsaomiaoceliangbao.image.SampledBitmapDecoder

import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

private const val TARGET_LONG_EDGE = 1920

/**
 * Inset ratios: for a 1000x2000 bitmap the crop keeps x 50..950 and y 80..1840.
 */
private const val DOCUMENT_HORIZONTAL_INSET_RATIO = 0.05f

private const val DOCUMENT_TOP_INSET_RATIO = 0.04f

private const val DOCUMENT_BOTTOM_INSET_RATIO = 0.08f

class OcrPreprocessor {
    init {
        check(OpenCVLoader.initLocal()) { "OpenCV 初始化失败" }
    }

    fun preprocess(path: String, mode: OcrInputMode): Bitmap {
        val bitmap = SampledBitmapDecoder.decode(path, TARGET_LONG_EDGE, TARGET_LONG_EDGE, Bitmap.Config.ARGB_8888)
            ?: error("无法读取识字图片")

        return when (mode) {
            OcrInputMode.Document -> {
                val cropped = try {
                    cropDocumentRoi(bitmap)
                } catch (throwable: Throwable) {
                    bitmap.recycle()
                    throw throwable
                }
                // If the crop came back as the same object, recycling here would destroy the
                // bitmap still needed below.
                if (cropped != bitmap) {
                    bitmap.recycle()
                }
                try {
                    enhanceDocument(cropped)
                } finally {
                    // enhanceDocument always builds a new output bitmap, so the crop is freed
                    // whether enhancement succeeds or throws.
                    cropped.recycle()
                }
            }

            // Returned as decoded; recycling it is the caller's job.
            OcrInputMode.Image -> bitmap
        }
    }

    private fun cropDocumentRoi(bitmap: Bitmap): Bitmap {
        val left = (bitmap.width * DOCUMENT_HORIZONTAL_INSET_RATIO).toInt()
        val right = (bitmap.width * (1f - DOCUMENT_HORIZONTAL_INSET_RATIO)).toInt()
        val top = (bitmap.height * DOCUMENT_TOP_INSET_RATIO).toInt()
        val bottom = (bitmap.height * (1f - DOCUMENT_BOTTOM_INSET_RATIO)).toInt()
        val rect = Rect(
            left.coerceAtLeast(0),
            top.coerceAtLeast(0),
            right.coerceAtMost(bitmap.width),
            bottom.coerceAtMost(bitmap.height)
        )
        // Forcing at least one pixel keeps createBitmap from getting a zero width or height on
        // tiny images.
        val width = (rect.right - rect.left).coerceAtLeast(1)
        val height = (rect.bottom - rect.top).coerceAtLeast(1)
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, width, height)
    }

    private fun enhanceDocument(bitmap: Bitmap): Bitmap {
        val source = Mat()
        val rgb = Mat()
        val gray = Mat()
        val denoised = Mat()
        val normalized = Mat()
        return try {
            Utils.bitmapToMat(bitmap, source)
            Imgproc.cvtColor(source, rgb, Imgproc.COLOR_RGBA2RGB)
            Imgproc.cvtColor(rgb, gray, Imgproc.COLOR_RGB2GRAY)
            Imgproc.GaussianBlur(gray, denoised, Size(3.0, 3.0), 0.0)
            // Stretches the darkest pixel to 0 and the brightest to 255.
            Core.normalize(denoised, normalized, 0.0, 255.0, Core.NORM_MINMAX)
            // Back to four channels so matToBitmap can fill an ARGB_8888 bitmap.
            Imgproc.cvtColor(normalized, normalized, Imgproc.COLOR_GRAY2RGBA)
            Bitmap.createBitmap(normalized.cols(), normalized.rows(), Bitmap.Config.ARGB_8888).also { output ->
                Utils.matToBitmap(normalized, output)
            }
        } finally {
            // Frees each Mat's native memory on both success and failure.
            normalized.release()
            denoised.release()
            gray.release()
            rgb.release()
            source.release()
        }
    }
}
