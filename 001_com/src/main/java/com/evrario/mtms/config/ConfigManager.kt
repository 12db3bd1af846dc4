package com.evrario.mtms.config

import android.app.Application

/**
 * Holds the application for the app's configuration classes.
 */
object ConfigManager {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }
}
