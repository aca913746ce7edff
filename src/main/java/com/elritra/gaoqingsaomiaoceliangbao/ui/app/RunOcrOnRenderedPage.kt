/*
 * Recognizes text in a rendered page image using the OCR engine. It passes the current language
 * and input-mode state values, which are read once at the start of the call.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.runtime.MutableState

import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrEngine
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrInputMode
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrLanguage
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrResult

internal suspend fun runOcrOnRenderedPage(
    ocrEngine: OcrEngine,
    renderedPagePath: String,
    ocrLanguageState: MutableState<OcrLanguage>,
    ocrInputModeState: MutableState<OcrInputMode>,
): OcrResult = ocrEngine.recognize(
    renderedPagePath,
    ocrLanguageState.value,
    ocrInputModeState.value,
)
