package com.evrario.mtms.util

import android.view.View

/** Runs [block] on a click, but not again within [interval] ms of the last run. */
fun View.clickWithDebounce(interval: Long = 500L, block: () -> Unit) = onSafeClick(interval) { block() }
