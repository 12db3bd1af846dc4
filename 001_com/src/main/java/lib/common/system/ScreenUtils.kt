package lib.common.system

import android.content.Context

object ScreenUtils {
    /** The status bar's height in pixels, from the system's dimension (0 where it has none). */
    fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
