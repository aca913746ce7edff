package com.elritra.gaoqingsaomiaoceliangbao

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.io.File

/** A photo-like image: a white page with one printed line on a grey desk, saved as JPEG. */
internal fun printedPage(context: Context, text: String, name: String = "page_${System.nanoTime()}.jpg"): File {
    val bitmap = Bitmap.createBitmap(1400, 360, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).apply {
        drawColor(Color.rgb(120, 110, 100))
        drawRect(20f, 20f, 1380f, 340f, Paint().apply { color = Color.WHITE })
        drawText(text, 70f, 210f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(30, 40, 160); textSize = 90f })
    }
    val file = File(context.cacheDir, name)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    return file
}

/**
 * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every test
 * a new data folder; tests that share files start from an empty cache.
 */
internal fun forgetFileProviderRoots() {
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
