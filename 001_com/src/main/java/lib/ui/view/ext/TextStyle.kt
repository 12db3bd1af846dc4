package lib.ui.view.ext

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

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
