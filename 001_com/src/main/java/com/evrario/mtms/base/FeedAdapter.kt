package com.evrario.mtms.base

import android.content.Context
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder

/** What a screen's [FeedAdapter] hands on: the item layout and how an item is shown. */
interface FeedAdapterCallbacks<T> {
    fun getLayoutRes(viewType: Int): Int

    fun bindItem(holder: ItemViewHolder, data: T, viewType: Int, position: Int)
}

/** A list adapter whose items are laid out and bound by [callbacks]. */
class FeedAdapter<T>(val context: Context, private val callbacks: FeedAdapterCallbacks<T>) : BaseRecyclerAdapter<T>() {
    override fun getLayoutRes(viewType: Int): Int = callbacks.getLayoutRes(viewType)

    override fun bindItem(holder: ItemViewHolder, data: T, viewType: Int, position: Int) =
        callbacks.bindItem(holder, data, viewType, position)
}
