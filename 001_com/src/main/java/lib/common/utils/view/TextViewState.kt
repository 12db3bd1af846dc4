package lib.common.utils.view

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes

/** Shows [res] before the text. */
fun TextView.setDrawableRes(@DrawableRes res: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0, 0, 0)
}

/** Back to a blank, shown button with no click: its binding sets text, drawable and click again. */
fun TextView.resetState() {
    text = ""
    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    setOnClickListener(null)
    visibility = View.VISIBLE
}

/** A button with no state to show (a route has no sign-up): blank and hidden. */
fun TextView.clearState() {
    resetState()
    visibility = View.GONE
}
