/*
 * Filters and tidies OCR text. isLikelyNoise judges one line from its text and its box edges as
 * fractions of the image, and clean normalizes the merged output.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ocr

class OcrPostProcessor {
    // Short alphanumeric fragments close to the image edges are treated as noise.
    fun isLikelyNoise(
        text: String,
        topRatio: Float,
        bottomRatio: Float,
        leftRatio: Float,
        rightRatio: Float
    ): Boolean {
        val trimmed = text.trim()
        if (trimmed.isBlank()) return true

        // Example: "|A." leaves content "A" and matches the pattern, so it is a candidate. "页12"
        // fails the pattern.
        val content = trimmed.replace(Regex("[^A-Za-z0-9]"), "")
        val shortNoiseCandidate = content.length in 1..3 &&
            trimmed.matches(Regex("[A-Za-z0-9|/\\\\._-]{1,4}"))

        // Any one edge is enough. A box ending below 90% of the height counts even if it starts
        // higher.
        val nearBottomEdge = bottomRatio > 0.90f
        val nearTopEdge = topRatio < 0.04f
        val nearLeftEdge = leftRatio < 0.03f
        val nearRightEdge = rightRatio > 0.97f

        return shortNoiseCandidate && (nearBottomEdge || nearTopEdge || nearLeftEdge || nearRightEdge)
    }

    fun clean(text: String): String {
        if (text.isBlank()) return ""

        // The whitespace in the digit-letter join and the punctuation rule can span newlines, so
        // "5\nkg" becomes "5kg".
        val normalized = text
            .replace("\r\n", "\n")
            .replace(Regex("[ \t]+"), " ")
            .replace(Regex("\n{3,}"), "\n\n")
            .replace(Regex("([0-9])\\s+([a-zA-Z%])"), "$1$2")
            .replace(Regex("\\s+([，。！？；：,.!?;:])"), "$1")

        // Interior blank lines stay, while leading and trailing blank lines are removed.
        return normalized
            .lines()
            .map { it.trim() }
            .dropWhile { it.isBlank() }
            .dropLastWhile { it.isBlank() }
            .joinToString("\n")
            .trim()
    }
}
