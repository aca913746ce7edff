/*
 * Replacement for ML Kit text recognition, whose Chinese model is not served and whose native
 * code does not load on the JVM: only the members OcrEngine calls, handing recognition to the
 * tesseract command (tesseract-ocr with its eng and chi_sim data).
 */
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val bitmap: Bitmap, val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int) = InputImage(bitmap, rotationDegrees)
    }
}
