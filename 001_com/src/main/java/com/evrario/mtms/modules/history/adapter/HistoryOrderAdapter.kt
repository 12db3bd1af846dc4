/*
 * Binds each OrderModel into one item_history_order row through BaseRecyclerAdapter. The layout is
 * the same for every view type.
 */
package com.evrario.mtms.modules.history.adapter

import android.content.Context
import android.widget.TextView
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemLayoutProvider
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.mtms.R
import com.evrario.mtms.model.OrderModel

/** A history order a row: its code, state and time. */
class HistoryOrderAdapter(context: Context) : BaseRecyclerAdapter<OrderModel>(context) {
    init {
        // Returns the same layout whatever the view type.
        setItemLayoutProvider(object : ItemLayoutProvider {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_history_order
        })
    }

    override fun bindItem(holder: ItemViewHolder, model: OrderModel, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvTaskCode).text = model.task_code
        // A null state leaves the text empty.
        holder.itemView.findViewById<TextView>(R.id.tvState).text = model.state?.chineseName()
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = model.operate_time
    }
}
