package com.miravio.push.core.retry.strategy

import android.os.Handler
import android.os.Looper
import com.miravio.push.core.manager.AppContextHolder
import com.miravio.push.core.manager.PushManager
import com.miravio.push.core.util.LogUtil
import com.miravio.push.core.util.NetworkTypeResolver

/**
 * Reconnects after a wait that doubles with each attempt (1 s, 2 s, 4 s ... up to 64 s), on the main
 * thread, when the connection is still down by then. Without a network it waits for
 * ConnectivityReceiver's next change instead.
 */
class RetryStrategy : RetryScheduler {

    private val handler = Handler(Looper.getMainLooper())
    private var attempts = 0
    private var planned = false

    private val reconnect = Runnable {
        planned = false
        val context = AppContextHolder.context() ?: return@Runnable
        if (!PushManager.instance.isConnected() && NetworkTypeResolver.isNetworkAvailable(context)) {
            LogUtil.log("retry connect, attempt $attempts")
            PushManager.instance.connect()
        }
    }

    override fun reset() {
        attempts = 0
        planned = false
        handler.removeCallbacks(reconnect)
    }

    override fun retry() {
        if (planned) return
        planned = true
        handler.postDelayed(reconnect, 1000L shl minOf(attempts++, 6))
    }
}
