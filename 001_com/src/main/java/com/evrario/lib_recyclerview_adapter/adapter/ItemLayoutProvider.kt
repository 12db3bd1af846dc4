package com.evrario.lib_recyclerview_adapter.adapter

/** The layout an adapter inflates for each view type. */
interface ItemLayoutProvider {
    fun getLayoutId(viewType: Int): Int
}
