package lib.ui.view.ext

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

enum class TextStyle(val typefaceStyle: Int) {
    Normal(Typeface.NORMAL), Bold(Typeface.BOLD)
}

fun TextView.setTextStyle(style: TextStyle) {
    setTypeface(Typeface.create(typeface, style.typefaceStyle))
}

/** Sets the view's layout size in pixels, keeping its other layout parameters. */
fun View.setSize(width: Int, height: Int) {
    layoutParams = layoutParams?.apply {
        this.width = width
        this.height = height
    } ?: ViewGroup.LayoutParams(width, height)
}

/** The text colour from the colour resource [id]. */
fun TextView.setTextColorRes(@ColorRes id: Int) {
    setTextColor(ContextCompat.getColor(context, id))
}

/** The drawable resource [start] at the text's start, at its own size. */
fun TextView.setCompoundDrawables(@DrawableRes start: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(start, 0, 0, 0)
}
