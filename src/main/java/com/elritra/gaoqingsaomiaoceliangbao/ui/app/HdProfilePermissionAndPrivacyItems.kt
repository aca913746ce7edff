/*
 * Draws a three-entry settings group whose rows open the permission center, privacy policy and
 * user agreement destinations through onOpenPage.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.elritra.gaoqingsaomiaoceliangbao.R

internal class HdProfilePermissionAndPrivacyItems(
    private val onOpenPage: Function1<ProfileDestination, Unit>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // All three handlers are remembered with onOpenPage as their key, so each lambda stays the
        // same object until onOpenPage changes and the settings rows get stable click callbacks.
        val permissionCenterClick: () -> Unit = remember(onOpenPage) {
            { onOpenPage(ProfileDestination.PermissionCenter) }
        }

        val privacyPolicyClick: () -> Unit = remember(onOpenPage) {
            { onOpenPage(ProfileDestination.PrivacyPolicy) }
        }

        val userAgreementClick: () -> Unit = remember(onOpenPage) {
            { onOpenPage(ProfileDestination.UserAgreement) }
        }

        // The rows appear in list order, and each row reaches its destination only through the
        // lambda passed beside its icon.
        HdSettingGroup(
            "权限与隐私",
            listOf(
                SettingsItem("权限管理", R.drawable.ic_profile_permission, permissionCenterClick),
                SettingsItem("隐私协议", R.drawable.ic_profile_privacy, privacyPolicyClick),
                SettingsItem("用户协议", R.drawable.ic_profile_agreement, userAgreementClick),
            ),
        )
    }
}
