package com.evrario.mtms.utils

import android.view.View

/**
 * Makes this view as tall as the status bar, so that the screen's content starts below it.
 */
fun View.setupPlaceHolder() {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
    layoutParams = layoutParams.apply { this.height = height }
}
