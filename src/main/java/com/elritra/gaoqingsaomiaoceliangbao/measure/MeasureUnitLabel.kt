/*
 * Shows the given measurement unit's label as plain text inside a row.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.MeasureUnitLabel(measureUnit: MeasureUnit) {
    Text(
        text = measureUnit.label,
    )
}
