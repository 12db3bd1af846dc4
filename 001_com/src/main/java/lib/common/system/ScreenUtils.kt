package lib.common.system

import android.content.Context
import lib.design.ui.utils.system.bar.StatusBarUtils

object ScreenUtils {
    /** The status bar's height in pixels, from the system's dimension (0 where it has none). */
    fun statusBarHeight(context: Context): Int = StatusBarUtils.getStatusBarHeight(context)
}
