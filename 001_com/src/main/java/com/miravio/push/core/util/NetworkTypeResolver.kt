package com.miravio.push.core.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's active network as the push library sees it.
 */
object NetworkTypeResolver {

    /**
     * The ConnectivityManager.TYPE_* of the connected active network, or -1 when there is none.
     */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return if (info != null && info.isConnected) info.type else -1
    }

    fun isNetworkAvailable(context: Context): Boolean = getNetworkType(context) != -1
}
