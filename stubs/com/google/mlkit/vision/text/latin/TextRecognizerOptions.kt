/*
 * Replacement for ML Kit text recognition, whose Chinese model is not served and whose native
 * code does not load on the JVM: only the members OcrEngine calls, handing recognition to the
 * tesseract command (tesseract-ocr with its eng and chi_sim data).
 */
package com.google.mlkit.vision.text.latin

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

class TextRecognizerOptions private constructor() : TextRecognizerOptionsInterface {
    override val tesseractLanguage = "eng"

    class Builder {
        fun build() = TextRecognizerOptions()
    }
}
