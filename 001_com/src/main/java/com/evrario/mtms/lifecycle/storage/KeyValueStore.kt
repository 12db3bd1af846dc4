package com.evrario.mtms.lifecycle.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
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

    /**
     * Stores [value] as its JSON, or removes the key for null.
     */
    fun putObject(key: String, value: Any?) {
        putString(key, value?.let { Gson().toJson(it) })
    }

    companion object {
        val preferences: KeyValueStore by lazy {
            KeyValueStore(LifecycleHelper.context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE))
        }

        /**
         * A store of its own, kept apart from [preferences].
         */
        fun named(name: String): KeyValueStore =
            KeyValueStore(LifecycleHelper.context.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
