/*
 * Draws a settings group holding one about entry, which opens ProfileDestination.AboutApp through
 * the onOpenPage callback.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.elritra.gaoqingsaomiaoceliangbao.R

internal class HdProfileAboutItem(
    private val onOpenPage: Function1<ProfileDestination, Unit>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Keyed on onOpenPage, remember returns the same lambda until the callback changes, so the
        // settings item keeps a stable click handler across recompositions.
        val aboutAction: () -> Unit = remember(onOpenPage) {
            { onOpenPage(ProfileDestination.AboutApp) }
        }

        HdSettingGroup(
            "应用信息",
            listOf(SettingsItem("关于应用", R.drawable.ic_profile_about, aboutAction)),
        )
    }
}
