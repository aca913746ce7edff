/*
 * Row content for the save button: shows a "saving" text while a save is in progress and "save
 * screenshot" otherwise, with the save icon tinted MeasureBlue.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.elritra.gaoqingsaomiaoceliangbao.R

@Composable
internal fun RowScope.SaveActionLabel(saveInProgress: Boolean) {
    MeasureActionLabel(
        text = if (saveInProgress) "保存中..." else "保存截图",
        iconRes = R.drawable.ic_action_save,
        tint = MeasureBlue,
    )
}
