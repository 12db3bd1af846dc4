package lib.ui.view.ext

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Sets the view's layout size in pixels, keeping its other layout parameters. */
fun View.setSize(width: Int, height: Int) {
    val params = layoutParams
    if (params == null) {
        layoutParams = android.view.ViewGroup.LayoutParams(width, height)
    } else {
        params.width = width
        params.height = height
        layoutParams = params
    }
}

enum class TextStyle(val typefaceStyle: Int) {
    Normal(Typeface.NORMAL), Bold(Typeface.BOLD)
}

fun TextView.setTextStyle(style: TextStyle) {
    setTypeface(Typeface.create(typeface, style.typefaceStyle))
}
