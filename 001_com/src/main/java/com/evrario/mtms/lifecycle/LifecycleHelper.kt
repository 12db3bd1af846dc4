package com.evrario.mtms.lifecycle

import android.content.Context

/**
 * Holds the application context for the lifecycle package (storage, permissions, SDK start).
 */
object LifecycleHelper {
    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
