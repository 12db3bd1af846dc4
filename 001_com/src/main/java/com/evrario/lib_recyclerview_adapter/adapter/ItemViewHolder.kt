/*
 * Holds only the item view, which the adapters create and bind themselves.
 */
package com.evrario.lib_recyclerview_adapter.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
