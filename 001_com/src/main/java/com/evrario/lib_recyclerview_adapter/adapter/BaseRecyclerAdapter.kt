package com.evrario.lib_recyclerview_adapter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/**
 * A list of items of [T], each shown in the layout [getLayoutRes] gives and filled by [bindItem].
 * With no items it shows the layout of [setEmptyLayout], where one is set.
 */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<ItemViewHolder>() {
    private val dataList = mutableListOf<T>()
    private var emptyLayout = 0

    abstract fun getLayoutRes(viewType: Int): Int

    abstract fun bindItem(holder: ItemViewHolder, data: T, viewType: Int, position: Int)

    fun setData(data: List<T>?) {
        dataList.clear()
        data?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    fun setEmptyLayout(layoutRes: Int) {
        emptyLayout = layoutRes
        notifyDataSetChanged()
    }

    private fun showsEmpty() = dataList.isEmpty() && emptyLayout != 0

    override fun getItemCount(): Int = if (showsEmpty()) 1 else dataList.size

    override fun getItemViewType(position: Int): Int = if (showsEmpty()) EMPTY else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val layout = if (viewType == EMPTY) emptyLayout else getLayoutRes(viewType)
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (!showsEmpty()) bindItem(holder, dataList[position], holder.itemViewType, position)
    }

    private companion object {
        const val EMPTY = -1
    }
}
