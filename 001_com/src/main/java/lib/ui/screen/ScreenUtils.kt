package lib.ui.screen

import android.content.Context
import com.evrario.mtms.utils.NetworkRequester
import lib.design.ui.utils.system.bar.StatusBarUtils

/** Facts about the screen. */
object ScreenUtils {
    /** The status bar's height in pixels, 0 where the system gives none. */
    fun getStatusBarHeight(context: Context): Int = StatusBarUtils.getStatusBarHeight(context)

    /** The screen's width in pixels. */
    fun getScreenWidth(context: Context): Int = NetworkRequester.getScreenWidth(context)
}
