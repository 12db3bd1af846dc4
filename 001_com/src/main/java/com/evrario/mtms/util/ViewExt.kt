package com.evrario.mtms.util

import android.os.SystemClock
import android.widget.TextView
import android.view.View
import androidx.annotation.ColorRes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The colour of the resource [id]. */
fun colorOf(@ColorRes id: Int): Int = DensityUtils.getColor(id)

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

/** [timeMillis] in [pattern], in this device's time zone. */
fun formatTime(timeMillis: Long, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))

/** An image URL that can be loaded: not blank. */
fun String?.isValidImage(): Boolean = !isNullOrBlank()

/** Runs [block] on a click, ignoring clicks that follow the last one within half a second. */
fun View.onThrottleClick(block: (View) -> Unit) = onSafeClick(500L, block)

/** Shows an exception record's type, or hides the label when it has none. */
fun setExceptionType(view: TextView, type: String?) {
    view.text = type
    view.visibility = if (type.isNullOrEmpty()) View.GONE else View.VISIBLE
}
