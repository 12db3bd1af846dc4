package common.ui.widget.ext

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Lays the list out in a grid of [spanCount] columns. */
fun RecyclerView.setupGrid(spanCount: Int) {
    layoutManager = GridLayoutManager(context, spanCount)
}

/** Sets the left, top and right padding, keeping the bottom one. */
fun View.setSpacing(left: Int, top: Int, right: Int) {
    setPadding(left, top, right, paddingBottom)
}
