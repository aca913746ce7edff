/*
 * Holds tap positions in frozen-frame pixels and the measurement session that collects them.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

/** A point in the frozen frame's pixels. */
data class MeasurePoint(val x: Float, val y: Float)

/**
 * Each field defaults to null, so FrozenMeasureSession() is an empty session.
 */
data class FrozenMeasureSession(
    val calibrationPointA: MeasurePoint? = null,
    val calibrationPointB: MeasurePoint? = null,
    val calibrationLengthMm: Float? = null,
    val targetPointA: MeasurePoint? = null,
    val targetPointB: MeasurePoint? = null,
    val distanceMm: Float? = null,
)
