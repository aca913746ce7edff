/*
 * Wraps app content in MaterialTheme with one fixed light colour scheme, so the colours do not
 * follow the system's dark mode setting.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here keep lightColorScheme's defaults.
 */
private val ScanMeasureColors = lightColorScheme(
    primary = Color(0xFF1F6BFF),
    onPrimary = Color.White,
    secondary = Color(0xFF0AB7C9),
    background = Color(0xFFF3F6FB),
    surface = Color.White,
    onSurface = Color(0xFF172554),
    onSurfaceVariant = Color(0xFF5B6475),
)

@Composable
fun ScanMeasureProTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = ScanMeasureColors, content = content)
}
