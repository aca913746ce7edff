/*
 * Runs ML Kit text recognition on one image file and returns the cleaned text with the language it
 * used. recognize gets a bitmap from the preprocessor and resolves Auto by probing that bitmap
 * with single-script recognizers. It then runs one or two recognizers and merges their lines,
 * using the post-processor to drop blank, duplicate and edge-noise lines before cleaning the
 * result. Each recognizer is closed after use, and the bitmap is recycled before recognize
 * returns. Tasks.await blocks the caller and throws on the main thread, so calls must come from a
 * background thread.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

class OcrEngine(
    private val context: Context,
    private val preprocessor: OcrPreprocessor = OcrPreprocessor(),
    private val postProcessor: OcrPostProcessor = OcrPostProcessor()
) {
    fun recognize(
        imagePath: String,
        language: OcrLanguage,
        inputMode: OcrInputMode
    ): OcrResult {
        // Preprocessing sits outside both try blocks, so if it throws there is no bitmap to
        // recycle. From here on, recycle runs even on failure.
        val preparedBitmap = preprocessor.preprocess(imagePath, inputMode)
        try {
            val resolvedLanguage = when (language) {
                // Auto costs extra passes over the same bitmap before the main pass: one in Image
                // mode and up to two in Document mode.
                OcrLanguage.Auto -> detectBestLanguage(preparedBitmap, inputMode)
                else -> language
            }
            val recognizers = when (resolvedLanguage) {
                // detectBestLanguage only returns Chinese or English or Mixed, so this branch is
                // not reached.
                OcrLanguage.Auto -> error("自动识别模式未完成语言解析")
                OcrLanguage.Chinese -> listOf(
                    TextRecognition.getClient(
                        ChineseTextRecognizerOptions.Builder().build()
                    )
                )

                OcrLanguage.English -> listOf(
                    TextRecognition.getClient(
                        TextRecognizerOptions.Builder().build()
                    )
                )

                // Both recognizers read the same image, and their lines are combined below with
                // the Chinese results first.
                OcrLanguage.Mixed -> listOf(
                    TextRecognition.getClient(
                        ChineseTextRecognizerOptions.Builder().build()
                    ),
                    TextRecognition.getClient(
                        TextRecognizerOptions.Builder().build()
                    )
                )
            }
            return try {
                val image = InputImage.fromBitmap(preparedBitmap, 0)
                // The recognizers run one after another, and each await blocks until that pass
                // finishes or throws.
                val results = recognizers.map { recognizer -> Tasks.await(recognizer.process(image)) }
                // distinct keeps only the first copy of a line both recognizers read identically.
                // Readings that differ by even one character both stay.
                val mergedText = results
                    .flatMap { result ->
                        collectAcceptedLines(result, preparedBitmap.width.toFloat(), preparedBitmap.height.toFloat())
                    }
                    .filter { it.isNotBlank() }
                    .distinct()
                    .joinToString("\n")
                    .let(postProcessor::clean)

                OcrResult(
                    text = mergedText,
                    sourcePath = imagePath,
                    language = resolvedLanguage
                )
            } finally {
                // Closing in finally releases the clients even when an await throws.
                recognizers.forEach(TextRecognizer::close)
            }
        } finally {
            preparedBitmap.recycle()
        }
    }

    // Probes with the Chinese recognizer first and only falls back to English/mixed for documents.
    private fun detectBestLanguage(bitmap: Bitmap, inputMode: OcrInputMode): OcrLanguage {
        // In Document mode, a clear Chinese result ends the probe early. Otherwise an English pass
        // decides between English, Mixed and Chinese.
        if (inputMode == OcrInputMode.Document) {
            val chineseText = runRecognizer(bitmap, OcrLanguage.Chinese)
            val chineseScore = scoreText(chineseText, preferChinese = true)
            if (isStrongChineseDocument(chineseText, chineseScore)) {
                return OcrLanguage.Chinese
            }

            val englishText = runRecognizer(bitmap, OcrLanguage.English)
            val englishScore = scoreText(englishText, preferChinese = false)
            // Scores use different weights, and English needs a 35% lead. A Chinese score of 10
            // needs an English score above 13.5.
            if (englishScore > chineseScore * 1.35f) {
                return OcrLanguage.English
            }
            if (chineseScore > 0f && englishScore > 0f) {
                return OcrLanguage.Mixed
            }
            // Reached only when at most one score is positive. Two zero scores give English.
            return if (chineseScore > 0f) OcrLanguage.Chinese else OcrLanguage.English
        }

        // Every weight is positive, so any ideograph, ASCII letter or digit the Chinese pass reads
        // selects Chinese. English wins only when that pass yields nothing scorable.
        val chineseScore = scoreText(
            runRecognizer(bitmap, OcrLanguage.Chinese),
            preferChinese = true
        )
        if (chineseScore > 0f) {
            return OcrLanguage.Chinese
        }
        return OcrLanguage.English
    }

    /**
     * Each probe builds a fresh client and closes it in finally. Only the two single scripts are
     * accepted.
     */
    private fun runRecognizer(bitmap: Bitmap, language: OcrLanguage): String {
        val recognizer = when (language) {
            OcrLanguage.Chinese -> TextRecognition.getClient(
                ChineseTextRecognizerOptions.Builder().build()
            )

            OcrLanguage.English -> TextRecognition.getClient(
                TextRecognizerOptions.Builder().build()
            )

            else -> error("只支持中文或英文单独探测")
        }
        return try {
            Tasks.await(recognizer.process(InputImage.fromBitmap(bitmap, 0)))
                .text
                .trim()
        } finally {
            recognizer.close()
        }
    }

    // Weighted character counts; the preferred script weighs most, the other scripts contribute a little.
    private fun scoreText(text: String, preferChinese: Boolean): Float {
        // Example: for "发票 No 12" (2 ideographs, 2 letters, 2 digits), the Chinese-preferred score
        // is 4.4+0.8+0.4=5.6 and the English one is 3.6+0.6+0.4=4.6.
        if (text.isBlank()) return 0f
        // Only the basic CJK Unified Ideographs block counts. Chinese punctuation and extension
        // ideographs do not.
        val chineseCount = text.count { char ->
            char.code in 0x4E00..0x9FFF
        }
        val latinCount = text.count { char -> char.isLetter() && char.code < 128 }
        // isDigit also accepts non-ASCII Unicode digits, such as fullwidth ones.
        val digitCount = text.count { char -> char.isDigit() }
        return if (preferChinese) {
            chineseCount * 2.2f + latinCount * 0.4f + digitCount * 0.2f
        } else {
            latinCount * 1.8f + digitCount * 0.3f + chineseCount * 0.2f
        }
    }

    private fun isStrongChineseDocument(text: String, score: Float): Boolean {
        if (text.isBlank()) return false
        val chineseCount = text.count { char ->
            char.code in 0x4E00..0x9FFF
        }
        val latinCount = text.count { char -> char.isLetter() && char.code < 128 }
        // Eight ideographs alone score 17.6 and pass. Adding five ASCII letters fails, since 8 is
        // less than 10.
        return chineseCount >= 8 && chineseCount >= latinCount * 2 && score >= 12f
    }

    private fun collectAcceptedLines(
        result: Text,
        imageWidth: Float,
        imageHeight: Float
    ): List<String> {
        val merged = mutableListOf<String>()
        result.textBlocks.forEach { block ->
            block.lines.forEach { line ->
                val text = line.text.trim()
                // If both boxes are null, shouldDropLine keeps the line unless it is blank.
                val box = line.boundingBox ?: block.boundingBox
                // The label targets the inner forEach, so only this line is skipped.
                if (shouldDropLine(text, box, imageWidth, imageHeight)) return@forEach
                merged += text
            }
        }
        return merged
    }

    private fun shouldDropLine(
        text: String,
        box: Rect?,
        imageWidth: Float,
        imageHeight: Float
    ): Boolean {
        if (text.isBlank()) return true
        if (box == null) return false
        // Box edges become fractions of the bitmap size. For example, a bottom of 1900 on a
        // 2000-pixel-high image gives 0.95.
        return postProcessor.isLikelyNoise(
            text = text,
            topRatio = box.top / imageHeight,
            bottomRatio = box.bottom / imageHeight,
            leftRatio = box.left / imageWidth,
            rightRatio = box.right / imageWidth
        )
    }
}
