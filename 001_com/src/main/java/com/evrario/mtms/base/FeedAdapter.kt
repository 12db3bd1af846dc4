package com.evrario.mtms.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemLayoutProvider
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder

/** What a [FeedAdapter] asks of its screen: each row's layout, and binding a row to its item. */
interface FeedAdapterCallbacks<T> {
    fun layoutRes(viewType: Int): Int
    fun bind(holder: ItemViewHolder, data: T, viewType: Int, position: Int)
}

/**
 * A list whose rows the screen lays out and binds through [FeedAdapterCallbacks]; with no items it
 * shows the empty view, if one is set.
 */
class FeedAdapter<T>(context: Context, private val callbacks: FeedAdapterCallbacks<T>) : BaseRecyclerAdapter<T>(context) {

    private var emptyView: View? = null

    init {
        setItemLayoutProvider(object : ItemLayoutProvider {
            override fun getLayoutId(viewType: Int): Int = callbacks.layoutRes(viewType)
        })
    }

    fun setEmptyView(view: View?) {
        emptyView = view
        notifyDataSetChanged()
    }

    fun dataCount(): Int = getData().size

    private fun showsEmpty() = getData().isEmpty() && emptyView != null

    override fun getItemCount(): Int = if (showsEmpty()) 1 else super.getItemCount()

    override fun getItemViewType(position: Int): Int = if (showsEmpty()) EMPTY else super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        if (viewType == EMPTY) ItemViewHolder(emptyView!!) else super.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (!showsEmpty()) super.onBindViewHolder(holder, position)
    }

    override fun bindItem(holder: ItemViewHolder, model: T, position: Int) =
        callbacks.bind(holder, model, getItemType(position), position)

    private companion object {
        const val EMPTY = Int.MIN_VALUE + 1
    }
}
