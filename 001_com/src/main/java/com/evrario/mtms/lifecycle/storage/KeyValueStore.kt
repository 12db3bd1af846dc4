package com.evrario.mtms.lifecycle.storage

import android.content.Context
import android.content.SharedPreferences
import com.evrario.mtms.lifecycle.LifecycleHelper

/**
 * The app's small key-value settings, kept in its preferences.
 */
class KeyValueStore private constructor(private val prefs: SharedPreferences) {

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String, default: String?): String? = prefs.getString(key, default)

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    companion object {
        val preferences: KeyValueStore by lazy {
            KeyValueStore(LifecycleHelper.context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE))
        }
    }
}
