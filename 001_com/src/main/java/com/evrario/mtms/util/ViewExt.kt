package com.evrario.mtms.util

import android.view.View
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** [timeMillis] in [pattern], in this device's time zone. */
fun formatTime(timeMillis: Long, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))

/** An image URL that can be loaded: not blank. */
fun String?.isValidImage(): Boolean = !isNullOrBlank()

/** Runs [block] on a click, ignoring clicks that follow the last one within half a second. */
fun View.onThrottleClick(block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= 500) {
            last = now
            block(it)
        }
    }
}

/** Shows an exception record's type, or hides the label when it has none. */
fun setExceptionType(view: TextView, type: String?) {
    view.text = type
    view.visibility = if (type.isNullOrEmpty()) View.GONE else View.VISIBLE
}
