/*
 * Enumerates six profile-section pages, each with a fixed Chinese title string.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

enum class ProfileDestination(val title: String) {
    FeatureIntro("功能说明"),
    UsageGuide("使用说明"),
    PermissionCenter("权限管理"),
    PrivacyPolicy("隐私协议"),
    UserAgreement("用户协议"),
    AboutApp("关于应用"),
}
