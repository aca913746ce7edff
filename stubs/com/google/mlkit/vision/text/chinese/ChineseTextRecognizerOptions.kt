/*
 * Replacement for ML Kit text recognition, whose Chinese model is not served and whose native
 * code does not load on the JVM: only the members OcrEngine calls, handing recognition to the
 * tesseract command (tesseract-ocr with its eng and chi_sim data).
 */
package com.google.mlkit.vision.text.chinese

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

// chi_sim also carries Latin letters and digits, as the Chinese model does.
class ChineseTextRecognizerOptions private constructor() : TextRecognizerOptionsInterface {
    override val tesseractLanguage = "chi_sim"

    class Builder {
        fun build() = ChineseTextRecognizerOptions()
    }
}
