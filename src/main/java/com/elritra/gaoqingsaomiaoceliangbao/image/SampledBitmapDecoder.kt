package com.elritra.gaoqingsaomiaoceliangbao.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.math.max
import kotlin.math.roundToInt

data class ImageDimensions(val width: Int, val height: Int)

object SampledBitmapDecoder {

    // Reads only the header, so a large photo costs no pixel memory. Null when the file is not an image.
    fun readDimensions(path: String): ImageDimensions? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        return ImageDimensions(options.outWidth, options.outHeight)
    }

    // Decodes with a power-of-two sample size, then scales down the rest of the way so the
    // result fits within maxWidth x maxHeight. Example: 4000x3000 into 1920 gives 1920x1440.
    fun decode(filePath: String, maxWidth: Int, maxHeight: Int, config: Bitmap.Config): Bitmap? {
        val dimensions = readDimensions(filePath) ?: return null
        var sampleSize = 1
        while (dimensions.width / (sampleSize * 2) >= maxWidth && dimensions.height / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = config
        }
        val bitmap = BitmapFactory.decodeFile(filePath, options) ?: return null
        val factor = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (factor >= 1f) return bitmap
        val scaled = Bitmap.createScaledBitmap(
            bitmap,
            max(1, (bitmap.width * factor).roundToInt()),
            max(1, (bitmap.height * factor).roundToInt()),
            true
        )
        if (scaled !== bitmap) bitmap.recycle()
        return scaled
    }
}
