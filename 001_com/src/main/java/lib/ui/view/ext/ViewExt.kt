package lib.ui.view.ext

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View.showSelfOnly() {
    visibility = View.VISIBLE
}

fun View.hideSelfOnly() {
    visibility = View.GONE
}

/** A vertical list. */
fun RecyclerView.setupDefaultStyle() {
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
}
