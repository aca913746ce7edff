/*
 * Replacement for ML Kit text recognition, whose Chinese model is not served and whose native
 * code does not load on the JVM: only the members OcrEngine calls, handing recognition to the
 * tesseract command (tesseract-ocr with its eng and chi_sim data).
 */
package com.google.mlkit.vision.text

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable
import java.io.File
import java.util.concurrent.Executors

class TextRecognizer internal constructor(private val language: String) : Closeable {
    private val executor = Executors.newSingleThreadExecutor()

    fun process(image: InputImage): Task<Text> = Tasks.call(executor) { recognize(image.bitmap) }

    override fun close() {
        executor.shutdown()
    }

    private fun recognize(bitmap: Bitmap): Text {
        val input = File.createTempFile("ocr_", ".png")
        try {
            input.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val process = ProcessBuilder("tesseract", input.absolutePath, "stdout", "-l", language, "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
            val tsv = process.inputStream.bufferedReader().readLines()
            if (process.waitFor() != 0) throw IllegalStateException("tesseract failed for ")
            return parseTsv(tsv)
        } finally {
            input.delete()
        }
    }

    // TSV columns: level page block par line word left top width height conf text. Level 2 rows
    // are blocks, level 4 rows lines and level 5 rows the words of the line above them.
    private fun parseTsv(rows: List<String>): Text {
        val blocks = mutableListOf<Pair<Rect, MutableList<Pair<Rect, MutableList<String>>>>>()
        rows.drop(1).map { it.split('\t') }.filter { it.size >= 12 }.forEach { cells ->
            val box = cells.subList(6, 10).map(String::toInt).let { (left, top, width, height) ->
                Rect(left, top, left + width, top + height)
            }
            when (cells[0]) {
                "2" -> blocks += box to mutableListOf()
                "4" -> blocks.lastOrNull()?.second?.add(box to mutableListOf())
                "5" -> cells[11].trim().takeIf { it.isNotEmpty() }?.let { blocks.lastOrNull()?.second?.lastOrNull()?.second?.add(it) }
            }
        }
        val textBlocks = blocks.map { (blockBox, lines) ->
            val blockLines = lines.filter { it.second.isNotEmpty() }.map { (lineBox, words) -> Text.Line(joinWords(words), lineBox) }
            Text.TextBlock(blockLines.joinToString("\n") { it.text }, blockBox, blockLines)
        }.filter { it.lines.isNotEmpty() }
        return Text(textBlocks.joinToString("\n") { it.text }, textBlocks)
    }

    // Chinese words are joined without a space, Latin words with one.
    private fun joinWords(words: List<String>): String = words.reduce { line, word ->
        if (isCjk(line.last()) || isCjk(word.first())) line + word else "$line $word"
    }

    private fun isCjk(char: Char) = char.code in 0x3000..0x9FFF || char.code in 0xFF00..0xFFEF
}
