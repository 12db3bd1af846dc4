package lib.kit.ui.widget.common

import android.app.Application

/**
 * Holds the application for the UI kit's widgets.
 */
object UiKit {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }
}
