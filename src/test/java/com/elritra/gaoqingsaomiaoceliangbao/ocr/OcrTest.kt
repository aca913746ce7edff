/*
 * Checks that OcrEngine reads printed English under both a forced and an automatic language, and
 * that automatic mode detects a Chinese page and returns its text.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ocr

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.elritra.gaoqingsaomiaoceliangbao.printedPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class OcrTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val engine = OcrEngine(context)

    // Tasks.await refuses the main thread, as on a device.
    private fun recognize(path: String, language: OcrLanguage, mode: OcrInputMode = OcrInputMode.Image) =
        Executors.newSingleThreadExecutor().submit<OcrResult> { engine.recognize(path, language, mode) }.get()

    @Test
    fun readsPrintedEnglishAndChineseInAutoAndForcedLanguage() {
        val english = printedPage(context, "Invoice total 128 dollars").absolutePath
        val chinese = printedPage(context, "扫描文档识别文字").absolutePath
        assertTrue(recognize(english, OcrLanguage.English).text.contains("Invoice"))
        assertTrue(recognize(english, OcrLanguage.Auto).text.contains("Invoice"))
        val auto = recognize(chinese, OcrLanguage.Auto)
        assertEquals(OcrLanguage.Chinese, auto.language)
        // The text is the failure message, so a miss shows what was actually read.
        assertTrue(auto.text, auto.text.contains("文档识别"))
    }
}
