package com.evrario.lib_recyclerview_adapter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over [T]: each item's layout comes from the [ItemLayoutProvider], subclasses bind
 * it in [bindItem]; with no items it shows the no-data layout, if one is set.
 */
open class BaseRecyclerAdapter<T>(val context: Context) : RecyclerView.Adapter<ItemViewHolder>() {

    private val items = ArrayList<T>()
    private var layoutProvider: ItemLayoutProvider? = null
    private var viewFactory: ViewFactory? = null
    private var noDataLayoutId = 0

    fun setItemLayoutProvider(provider: ItemLayoutProvider) {
        layoutProvider = provider
    }

    /** Item views built in code instead of inflated from a layout. */
    fun setViewFactory(factory: ViewFactory) {
        viewFactory = factory
    }

    fun setNoDataLayout(layoutId: Int) {
        noDataLayoutId = layoutId
        notifyDataSetChanged()
    }

    fun setData(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(list: List<T>?) {
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun getData(): List<T> = items

    /** The view type of the item at [position], handed to the layout provider. */
    open fun getItemType(position: Int): Int = 0

    open fun bindItem(holder: ItemViewHolder, model: T, position: Int) {}

    private fun showsNoData() = items.isEmpty() && noDataLayoutId != 0

    override fun getItemCount(): Int = if (showsNoData()) 1 else items.size

    override fun getItemViewType(position: Int): Int = if (showsNoData()) NO_DATA else getItemType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        viewFactory?.takeIf { viewType != NO_DATA }?.let { return ItemViewHolder(it.createView(viewType, parent)) }
        val layoutId = if (viewType == NO_DATA) noDataLayoutId else layoutProvider!!.getLayoutId(viewType)
        return ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (!showsNoData()) bindItem(holder, items[position], position)
    }

    companion object {
        const val NO_DATA = Int.MIN_VALUE
    }
}
