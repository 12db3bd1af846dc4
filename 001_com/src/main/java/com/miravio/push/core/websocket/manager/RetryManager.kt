/*
 * Resets and reruns a retry scheduler whenever connectivity returns or the screen turns on. The
 * first access to the object runs init, which registers both broadcast receivers. Each trigger
 * calls reset and then retry on a RetryStrategy that is created lazily on first use.
 */
package com.miravio.push.core.websocket.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.miravio.push.core.manager.AppContextHolder
import com.miravio.push.core.listener.NetworkChangeListener
import com.miravio.push.core.receiver.ConnectivityReceiver
import com.miravio.push.core.retry.strategy.RetryScheduler
import com.miravio.push.core.retry.strategy.RetryStrategy

object RetryManager {

    private val scheduler: RetryScheduler by lazy {
        RetryStrategy()
    }

    /**
     * Runs once per process; if AppContextHolder has no context yet, both registrations are
     * skipped and never attempted again.
     */
    init {
        registerConnectivityReceiver()
        screenRegister()
    }

    private class RetryNetworkListener : NetworkChangeListener {
        override fun onNetworkConnected(context: Context) {
            reset()
            retry()
        }

        override fun onWifiConnected(context: Context) {
            reset()
            retry()
        }

        /**
         * Losing the network does nothing here; only a later connection triggers a retry.
         */
        override fun onNetworkDisconnected(context: Context) {
        }
    }


    private fun registerConnectivityReceiver() {
        val receiver = ConnectivityReceiver(RetryNetworkListener())
        val context = AppContextHolder.context()
        val intentFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        context?.registerReceiver(receiver, intentFilter)
    }

    private fun screenRegister() {
        val screenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Screen-off broadcasts also arrive but match no branch; only screen-on resets and
                // retries.
                when(intent?.action) {
                    Intent.ACTION_SCREEN_ON -> {
                        reset()
                        retry()
                    }
                }
            }
        }
        val context = AppContextHolder.context()
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
        }
        context?.registerReceiver(screenReceiver, intentFilter)
    }

    fun reset() {
        scheduler.reset()
    }

    /**
     * Synchronized on the RetryManager object, so triggers from both receivers run retry one at a
     * time; reset takes no lock.
     */
    @Synchronized
    fun retry() {
        scheduler.retry()
    }

}
