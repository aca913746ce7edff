/*
 * Disposable effect result that recycles the held bitmap when the effect is disposed. A null
 * bitmap is skipped.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.graphics.Bitmap
import androidx.compose.runtime.DisposableEffectResult

internal class SampledBitmapDisposable(
    private val bitmap: Bitmap?
) : DisposableEffectResult {
    override fun dispose() {
        bitmap?.recycle()
    }
}
