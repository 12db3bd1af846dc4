package lib.ui.view.ext

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * Shows the view with its top-left corner at ([x], [y]) of its parent.
 */
fun View.showAt(x: Int, y: Int) {
    this.x = x.toFloat()
    this.y = y.toFloat()
    show()
}

/**
 * A tap on an overlay closes it.
 */
fun View.handleClick() {
    hide()
}

fun View.showSelfOnly() {
    visibility = View.VISIBLE
}

fun View.hideSelfOnly() {
    visibility = View.GONE
}

/** Sets the paddings given, in pixels; the others keep their values. */
fun View.updatePadding(left: Int = paddingLeft, top: Int = paddingTop, right: Int = paddingRight, bottom: Int = paddingBottom) {
    setPadding(left, top, right, bottom)
}

/** A vertical list. */
fun RecyclerView.setupDefaultStyle() {
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
}
