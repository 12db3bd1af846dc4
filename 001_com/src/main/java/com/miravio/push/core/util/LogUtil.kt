package com.miravio.push.core.util

import android.util.Log

/**
 * Log of the push library, under the tag "SFPush".
 */
object LogUtil {

    /** Whether lines are written; the push config's debugMode sets it when the service starts. */
    @Volatile
    private var debugEnabled = true

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun log(message: String) {
        if (debugEnabled) Log.d("SFPush", message)
    }
}
