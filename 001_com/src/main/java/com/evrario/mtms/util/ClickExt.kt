package com.evrario.mtms.util

import android.os.SystemClock
import android.view.View

/** Runs [block] on a click, but not again within [interval] ms of the last run. */
fun View.clickWithDebounce(interval: Long = 500L, block: () -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= interval) {
            last = now
            block()
        }
    }
}
