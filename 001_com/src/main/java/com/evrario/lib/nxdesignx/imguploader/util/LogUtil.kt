package com.evrario.lib.nxdesignx.imguploader.util

import android.util.Log

/**
 * Debug log of the image uploader's views.
 */
object LogUtil {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
