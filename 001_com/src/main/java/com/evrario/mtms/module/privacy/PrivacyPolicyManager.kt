package com.evrario.mtms.module.privacy

import android.content.Context
import com.evrario.mtms.SfApplication

/**
 * The user's consent to the privacy policy, kept in the app's preferences.
 */
class PrivacyPolicyManager {
    private val prefs = SfApplication.requireContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isPrivacyRequired(): Boolean = !prefs.getBoolean(KEY_CONFIRMED, false)

    fun confirm() {
        prefs.edit().putBoolean(KEY_CONFIRMED, true).apply()
    }

    private companion object {
        const val PREFS = "privacy_policy"
        const val KEY_CONFIRMED = "confirmed"
    }
}
