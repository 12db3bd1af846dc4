package com.miravio.push.core.listener

import android.content.Context

/**
 * What ConnectivityReceiver tells of a network change.
 */
interface NetworkChangeListener {
    fun onNetworkConnected(context: Context)

    fun onWifiConnected(context: Context)

    fun onNetworkDisconnected(context: Context)
}
