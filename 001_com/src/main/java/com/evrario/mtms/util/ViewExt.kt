package com.evrario.mtms.util

import android.os.SystemClock
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.evrario.mtms.SfApplication

/** The colour of the resource [id]. */
fun colorOf(@ColorRes id: Int): Int = ContextCompat.getColor(SfApplication.requireContext, id)

/**
 * Clicks run [block], but a tap within [interval] ms of the last one that ran is dropped, so a
 * double tap does not act twice.
 */
fun View.onSafeClick(interval: Long = 1000L, block: (View) -> Unit) {
    var last: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == null || now - last!! >= interval) {
            last = now
            block(it)
        }
    }
}
