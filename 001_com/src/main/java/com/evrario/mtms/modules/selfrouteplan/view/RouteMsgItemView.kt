/*
 * Displays one stop row: arrival time, city, stop name and a label supplied by the caller, such as
 * a sequence number or a start or end marker. Null fields show as empty text.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.model.OrderNote
import kotlinx.android.synthetic.main.view_route_msg_item.view.*

class RouteMsgItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_route_msg_item, this)
    }

    fun bind(model: OrderNote, index: String) {
        arriveTimeTv.text = model.arrive_tsd ?: ""
        addressTv.text = model.city ?: ""
        addressDetailTv.text = model.name ?: ""
        indexTv.text = index
    }
}
