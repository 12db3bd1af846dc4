/*
 * Turns each received broadcast into one NetworkChangeListener callback, chosen by the network
 * type that NetworkTypeResolver reports for the context at that moment.
 */
package com.miravio.push.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.miravio.push.core.listener.NetworkChangeListener
import com.miravio.push.core.util.NetworkTypeResolver

class ConnectivityReceiver(private val listener: NetworkChangeListener) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val type = NetworkTypeResolver.getNetworkType(context)
            when(type) {
                // Wi-Fi is checked first, a type of -1 goes to onNetworkDisconnected, and any
                // other value goes to onNetworkConnected.
                ConnectivityManager.TYPE_WIFI -> listener.onWifiConnected(context)
                -1 -> listener.onNetworkDisconnected(context)
                else -> {
                    listener.onNetworkConnected(context)
                }
            }
    }
}
