/*
 * Turns a manual two-segment measurement into millimetres and draws it onto a copy of a photo. The
 * user marks a reference segment of known length and a target segment. measureDistanceMm scales
 * the target's pixel length by the reference's millimetres-per-pixel ratio, and both lengths come
 * from pixelDistance. renderAnnotatedBitmap takes the points held in a FrozenMeasureSession and
 * draws the two segments in different colours. It also stacks a distance box and a
 * reference-length box at the top left and puts a fixed notice at the bottom saying the reference
 * and target should lie in the same plane.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.hypot

class ManualMeasureProcessor {

    /**
     * Returns null when the reference segment has zero pixel length or the reference length is not
     * positive, since the ratio would be undefined. Example: reference 200 px = 50 mm and target
     * 320 px gives 50 × 320 / 200 = 80 mm. A zero-length target gives 0, not null.
     */
    fun measureDistanceMm(
        calibrationPointA: MeasurePoint,
        calibrationPointB: MeasurePoint,
        calibrationLengthMm: Float,
        targetPointA: MeasurePoint,
        targetPointB: MeasurePoint,
    ): Float? {
        val calibrationPixelLength = pixelDistance(calibrationPointA, calibrationPointB)
        if (calibrationPixelLength <= 0f || calibrationLengthMm <= 0f) {
            return null
        }
        val targetPixelLength = pixelDistance(targetPointA, targetPointB)
        return calibrationLengthMm * (targetPixelLength / calibrationPixelLength)
    }

    fun renderAnnotatedBitmap(
        source: Bitmap,
        session: FrozenMeasureSession,
        distanceLabel: String?,
    ): Bitmap {
        // Draws on a mutable ARGB_8888 copy, so the source bitmap is left unchanged and the caller
        // gets a new bitmap.
        val output = source.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(output)

        val calibrationPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF1F6BFF.toInt()
            style = Paint.Style.STROKE
            strokeWidth = 10f
        }
        val targetPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFA63D.toInt()
            style = Paint.Style.STROKE
            strokeWidth = 10f
        }
        val endpointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 48f
            isFakeBoldText = true
        }
        val labelBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xCC081224.toInt()
            style = Paint.Style.FILL
        }

        // Either segment may be incomplete; drawLineWithPoints draws only the endpoints that
        // exist.
        drawLineWithPoints(
            canvas = canvas,
            pointA = session.calibrationPointA,
            pointB = session.calibrationPointB,
            linePaint = calibrationPaint,
            pointPaint = endpointPaint,
        )
        drawLineWithPoints(
            canvas = canvas,
            pointA = session.targetPointA,
            pointB = session.targetPointB,
            linePaint = targetPaint,
            pointPaint = endpointPaint,
        )

        // The distance box sits at (24, 24) with 48 px text. A null label shows a fixed "target
        // not measured" placeholder instead.
        drawLabelBox(
            canvas = canvas,
            text = distanceLabel ?: "未完成目标测量",
            textPaint = textPaint,
            backgroundPaint = labelBackgroundPaint,
            left = 24f,
            top = 24f,
        )

        // The reference length is shown in centimetres to one decimal, e.g. 125 mm becomes "12.5
        // cm".
        val referenceLabel = session.calibrationLengthMm?.let {
            "参考长度 ${String.format("%.1f cm", it / 10f)}"
        } ?: "未设置参考长度"
        // Every box shares one textPaint, so its size must be set before each drawLabelBox call,
        // which measures the text with the current size.
        textPaint.textSize = 36f
        drawLabelBox(
            canvas = canvas,
            text = referenceLabel,
            textPaint = textPaint,
            backgroundPaint = labelBackgroundPaint,
            left = 24f,
            top = 112f,
        )

        textPaint.textSize = 34f
        val noticeText = "手动校准测量，仅供参考。参考物与目标应在同一平面。"
        val bounds = Rect()
        textPaint.getTextBounds(noticeText, 0, noticeText.length, bounds)
        // The notice box is anchored to the bottom edge. Its bottom sits 24 px above the edge and
        // its top is the text height plus 40 px higher, matching drawLabelBox's 20 px padding.
        val noticeRect = RectF(
            24f,
            output.height - bounds.height() - 64f,
            24f + bounds.width() + 40f,
            output.height - 24f,
        )
        canvas.drawRoundRect(noticeRect, 20f, 20f, labelBackgroundPaint)
        canvas.drawText(
            noticeText,
            noticeRect.left + 20f,
            noticeRect.bottom - 20f,
            textPaint,
        )

        return output
    }

    /**
     * Draws a 16 px dot at each non-null endpoint and joins the dots only when both exist, so a
     * half-placed segment shows a single dot. The line is drawn after the dots, so it passes over
     * them.
     */
    private fun drawLineWithPoints(
        canvas: Canvas,
        pointA: MeasurePoint?,
        pointB: MeasurePoint?,
        linePaint: Paint,
        pointPaint: Paint,
    ) {
        pointA?.let { canvas.drawCircle(it.x, it.y, 16f, pointPaint) }
        pointB?.let { canvas.drawCircle(it.x, it.y, 16f, pointPaint) }
        if (pointA != null && pointB != null) {
            canvas.drawLine(pointA.x, pointA.y, pointB.x, pointB.y, linePaint)
        }
    }

    /**
     * Sizes a rounded box to the measured text bounds plus 20 px padding on each side, with its
     * corner at (left, top). The text baseline sits 20 px above the box bottom.
     */
    private fun drawLabelBox(
        canvas: Canvas,
        text: String,
        textPaint: Paint,
        backgroundPaint: Paint,
        left: Float,
        top: Float,
    ) {
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        val rect = RectF(
            left,
            top,
            left + bounds.width() + 40f,
            top + bounds.height() + 40f,
        )
        canvas.drawRoundRect(rect, 24f, 24f, backgroundPaint)
        canvas.drawText(text, rect.left + 20f, rect.bottom - 20f, textPaint)
    }

    /**
     * Euclidean distance computed in double by hypot, then narrowed to Float.
     */
    private fun pixelDistance(a: MeasurePoint, b: MeasurePoint): Float {
        return hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble()).toFloat()
    }
}
