package com.miravio.push.core.util

import android.util.Log

/**
 * Log of the push library, under the tag "SFPush".
 */
object LogUtil {

    fun log(message: String) {
        Log.d("SFPush", message)
    }
}
