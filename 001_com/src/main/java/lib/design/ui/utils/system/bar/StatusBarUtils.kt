package lib.design.ui.utils.system.bar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

/**
 * The system status bar: its height, and a screen drawn beneath it.
 */
object StatusBarUtils {
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Lets [activity]'s content reach under a transparent status bar. */
    fun setImmersiveStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
