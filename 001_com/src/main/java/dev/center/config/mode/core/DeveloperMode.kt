package dev.center.config.mode.core

import android.content.Context
import com.evrario.mtms.SfApplication

/**
 * The developer settings, kept in the app's preferences: among them "url" and "passUrl", the
 * servers the app talks to.
 */
object DeveloperMode {
    private const val PREFS = "developer_mode"

    private val prefs
        get() = SfApplication.requireContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Whether developer mode is on (toggled by tapping the icon on the About screen). */
    fun isEnabled(): Boolean = prefs.getBoolean("enabled", false)

    fun setEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("enabled", enabled).apply()
    }

    fun getString(key: String, default: String): String = prefs.getString(key, null) ?: default

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
