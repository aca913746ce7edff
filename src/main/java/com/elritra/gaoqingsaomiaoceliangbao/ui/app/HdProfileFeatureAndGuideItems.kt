/*
 * Draws a two-entry settings group whose rows open ProfileDestination.FeatureIntro and
 * ProfileDestination.UsageGuide through the onOpenPage callback.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.elritra.gaoqingsaomiaoceliangbao.R

internal class HdProfileFeatureAndGuideItems(
    private val onOpenPage: Function1<ProfileDestination, Unit>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each handler is remembered with onOpenPage as its key, so both lambdas stay the same
        // object until onOpenPage changes.
        val featureIntroClick: () -> Unit = remember(onOpenPage) {
            { onOpenPage(ProfileDestination.FeatureIntro) }
        }

        val usageGuideClick: () -> Unit = remember(onOpenPage) {
            { onOpenPage(ProfileDestination.UsageGuide) }
        }

        // The rows appear in list order, and each row is tied to its destination only through the
        // lambda passed with it.
        HdSettingGroup(
            "使用与功能",
            listOf(
                SettingsItem("功能说明", R.drawable.ic_profile_feature, featureIntroClick),
                SettingsItem("使用说明", R.drawable.ic_profile_guide, usageGuideClick),
            ),
        )
    }
}
