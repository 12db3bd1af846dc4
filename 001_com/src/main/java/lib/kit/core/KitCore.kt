package lib.kit.core

import android.app.Application

/**
 * Holds the application for the kit libraries.
 */
object KitCore {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }
}
