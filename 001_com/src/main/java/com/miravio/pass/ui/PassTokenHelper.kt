package com.miravio.pass.ui

import android.content.Context
import com.evrario.mtms.SfApplication

/**
 * The pass SDK's entry: set up once with [init].
 */
object PassTokenHelper {
    var config: PassConfig? = null
        private set

    fun init(config: PassConfig) {
        this.config = config
    }

    /**
     * The signed-in account's STOKEN, kept in the app's preferences; "" when signed out.
     */
    fun getToken(): String = prefs().getString(KEY_TOKEN, null) ?: ""

    /**
     * Keeps the token a login returns; null signs out.
     */
    fun setToken(token: String?) {
        prefs().edit().putString(KEY_TOKEN, token).apply()
    }

    private const val KEY_TOKEN = "STOKEN"

    private fun prefs() = SfApplication.requireContext.getSharedPreferences("pass", Context.MODE_PRIVATE)
}
