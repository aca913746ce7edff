/*
 * Draws the session's measurement onto the source frame, with the distance formatted in the chosen
 * unit. It then writes the annotated bitmap to public pictures under a generated file name and
 * returns the save result.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import android.content.Context
import android.graphics.Bitmap

internal suspend fun savePublicImage(
    processor: ManualMeasureProcessor,
    sourceBitmap: Bitmap,
    session: FrozenMeasureSession,
    context: Context,
    measureUnit: MeasureUnit,
): SavedPublicImage {
    val annotatedBitmap = processor.renderAnnotatedBitmap(
        source = sourceBitmap,
        session = session,
        distanceLabel = measureUnit.format(session.distanceMm),
    )
    return saveBitmapToPublicPictures(
        context = context,
        bitmap = annotatedBitmap,
        fileName = buildMeasureImageName(),
    )
}
