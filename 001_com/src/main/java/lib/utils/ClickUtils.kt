package lib.utils

import android.content.Context
import android.os.SystemClock

/** Drops a second tap that comes too soon after the first. */
object ClickUtils {
    private const val INTERVAL = 800L
    private var last = 0L

    /** True when the last tap counted was less than [INTERVAL] ms ago; otherwise counts this one. */
    fun isFastClick(context: Context): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (last != 0L && now - last < INTERVAL) return true
        last = now
        return false
    }
}
