/*
 * Fills a route card for one city-delivery order. bindModel labels the start and end from the
 * first and last stops, shows a stats pill only for city-shuttle orders, and shows the number of
 * intermediate stops in one of two labels chosen by showTimelineState. Child views are found
 * through findCachedView, which keeps each found view in viewCache by id.
 */
package com.evrario.mtms.modules.myorders.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.TextViewUtils
import com.evrario.mtms.model.CityShuttle
import com.evrario.mtms.model.UnBeginCityDeliveryModel
import lib.ui.view.ext.hide
import lib.ui.view.ext.setSize
import lib.ui.view.ext.show

@SuppressLint("SetTextI18n")
class CityDeliveryNodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_city_delivery_node, this)
    }

    fun bindModel(model: UnBeginCityDeliveryModel, showTimelineState: Boolean = true, clickListener: ((UnBeginCityDeliveryModel) -> Unit)?) {
        setSize(width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.WRAP_CONTENT)
        // A null stops list counts as empty, which leaves both ends null. With a single stop,
        // start and end are the same stop.
        val nodes = model.stops ?: arrayListOf()
        val startNodeModel = nodes.firstOrNull()
        val endNodeModel = nodes.lastOrNull()
        findCachedView<TextView>(ViewIds.startNodeTv)!!.text = startNodeModel?.node
        findCachedView<TextView>(ViewIds.startDateTv)!!.let {
            TextViewUtils.setTextOrHide(it, startNodeModel?.expect_date_str)
        }
        findCachedView<TextView>(ViewIds.startTimeTv)!!.text = startNodeModel?.expect_time_str
        findCachedView<TextView>(ViewIds.endNodeTv)!!.let {
            TextViewUtils.setTextOrDefault(it, endNodeModel?.node, "具体终点以实际任务为准")
        }
        findCachedView<TextView>(ViewIds.endDateTv)!!.let {
            TextViewUtils.setTextOrHide(it, endNodeModel?.expect_date_str)
        }
        findCachedView<TextView>(ViewIds.endTimeTv)!!.text = endNodeModel?.expect_time_str
        // The stats are bound on the next line even while the pill is hidden.
        findCachedView<CityDeliveryPillView>(ViewIds.pillView)!!.visibility = if (model.city_Shuttle == CityShuttle.CITY_SHUTTLE) View.VISIBLE else View.GONE
        findCachedView<CityDeliveryPillView>(ViewIds.pillView)!!.bindStats(model.weight, model.volume, model.piece_count)
        if (showTimelineState) {
            // The first and last stops are not counted: five stops show 3个途经点, and two or fewer
            // stops hide the label.
            if (nodes.size > 2) {
                findCachedView<TextView>(ViewIds.nodeDescTv)!!.show()
                findCachedView<TextView>(ViewIds.nodeDescTv)!!.text = "${nodes.size - 2}个途经点"
            } else findCachedView<TextView>(ViewIds.nodeDescTv)!!.hide()
            // Taps pass the model to clickListener even while this label is hidden. nodeDescTv_1
            // in the other branch gets no click handler.
            findCachedView<TextView>(ViewIds.nodeDescTv)!!.setOnClickListener {
                clickListener?.invoke(model)
            }
        } else {
            if (nodes.size > 2) {
                findCachedView<TextView>(ViewIds.nodeDescTv_1)!!.show()
                findCachedView<TextView>(ViewIds.nodeDescTv_1)!!.text = "${nodes.size - 2}个途经点"
            } else findCachedView<TextView>(ViewIds.nodeDescTv_1)!!.hide()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // The non-local return null skips storing a missing id, so that id is searched again on
        // the next call. The cast is unchecked, so a wrong T fails where the caller uses the
        // result.
        return viewCache.getOrPut(id) { findViewById<View?>(id) ?: return null } as T?
    }

    private val viewCache = mutableMapOf<Int, View>()
}
