package com.evrario.mtms.config

import android.util.Log

/**
 * Reports how long a request took against the server's clock.
 */
object NetTimingReporter {
    /**
     * startTime: when the request left (device ms); serverTime: the response's servertime.
     */
    fun report(startTime: Long, serverTime: Long) {
        val now = System.currentTimeMillis()
        Log.i("NetTiming", "round trip ${now - startTime} ms, server clock ${serverTime - now} ms ahead")
    }
}
