/*
 * Stores two yes/no flags in a private SharedPreferences file named "scan_measure_factory". Each
 * getter returns false until its setter has written a value.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.content.Context

internal class FactoryPrefs(context: Context) {
    private val prefs = context.getSharedPreferences("scan_measure_factory", Context.MODE_PRIVATE)

    fun hasShownStartupGuide(): Boolean = prefs.getBoolean(KEY_STARTUP_GUIDE_SHOWN, false)

    fun setStartupGuideShown(value: Boolean) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        prefs.edit().putBoolean(KEY_STARTUP_GUIDE_SHOWN, value).apply()
    }

    fun hasAcceptedPrivacyConsent(): Boolean = prefs.getBoolean(KEY_PRIVACY_CONSENT_ACCEPTED, false)

    fun setPrivacyConsentAccepted(value: Boolean) {
        prefs.edit().putBoolean(KEY_PRIVACY_CONSENT_ACCEPTED, value).apply()
    }

    private companion object {
        const val KEY_STARTUP_GUIDE_SHOWN = "pref_startup_guide_shown_v1"
        const val KEY_PRIVACY_CONSENT_ACCEPTED = "privacy_consent_accepted_v1"
    }
}
