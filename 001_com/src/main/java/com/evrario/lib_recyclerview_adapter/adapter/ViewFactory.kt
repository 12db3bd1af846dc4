package com.evrario.lib_recyclerview_adapter.adapter

import android.view.View
import android.view.ViewGroup

/** Builds an adapter's item view of each view type in code. */
interface ViewFactory {
    fun createView(viewType: Int, parent: ViewGroup): View
}
