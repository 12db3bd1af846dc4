/*
 * Summarizes a self-planned route: suitable time, mileage, start and end stops, and a numbered
 * list of intermediate stops. bind fills the summary and builds one RouteMsgItemView per
 * intermediate stop into contentLl. It also binds the first and last nodes to the dedicated start
 * and end views, then wires the click handlers. With more than two nodes, a row counts the via
 * points, and its open button reveals the list and the bottom map button. With two or fewer, the
 * bottom map button shows directly. Both map buttons pass the coordinates and address of every
 * node to RouteMapFragment, hosted in ContainerActivity.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.model.OrderMapNote
import com.evrario.mtms.model.OrderNote
import com.evrario.mtms.model.SelfRoutePlanModel
import com.evrario.mtms.modules.route.map.RouteMapFragment
import com.evrario.mtms.util.dp2px
import com.evrario.mtms.lifecycle.DistanceUtils
import lib.ui.view.ext.hide
import lib.ui.view.ext.show
import kotlinx.android.synthetic.main.view_route_msg_card.view.*

class RouteMsgCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_route_msg_card, this)
        setPadding(dp2px(context, 12f), dp2px(context, 16f), dp2px(context, 12f), dp2px(context, 16f))
    }

    // Expanding swaps the count row for the stop list and the bottom map button; nothing here
    // collapses it again.
    private fun onOpenClicked(view: View) {
        detailLl.hide()
        contentLl.show()
        bottomMapTv.show()
    }

    private fun onCenterMapClicked(model: SelfRoutePlanModel, view: View) {
        openRouteMap(model)
    }

    private fun onBottomMapClicked(model: SelfRoutePlanModel, view: View) {
        openRouteMap(model)
    }

    private fun renderNodes(model: SelfRoutePlanModel) {
        contentLl.removeAllViews()
        // Null nodes count as zero here. With two or fewer nodes there are no intermediate stops,
        // so the container is left empty.
        if ((model.nodes?.size ?: 0) <= 2) {
            return
        }
        // Only the stops between start and end are listed here; those two have their own item views.
        val list = ArrayList<OrderNote>()
        list.addAll(model.nodes ?: mutableListOf())
        // Only reached with at least three nodes. For example, five nodes lose the first and last,
        // leaving three rows numbered 1 to 3.
        runCatching {
            list.removeAt(0)
            list.removeAt(list.lastIndex)
        }
        var index = 0
        list.forEach { item ->
            index += 1
            contentLl.addView(RouteMsgItemView(context).apply {
                this.bind(item, index.toString())
            }, ViewGroup.LayoutParams(-1, -2))
        }
    }

    private fun bindSummary(model: SelfRoutePlanModel) {
        suitableTimeTv.text = model.workdays_str ?: ""
        mileageTv.text = DistanceUtils.formatDistance(model.distance.toLong())

        // Null nodes default to 2, selecting the same no-via-points layout that renderNodes
        // reaches by counting null as zero. For example, five nodes give "3个途经点".
        val nodeCount = model.nodes?.size ?: 2
        if (nodeCount <= 2) {
            detailLl.hide()
            bottomMapTv.show()
        } else {
            detailLl.show()
            bottomMapTv.hide()
            nodeTv.text = "${nodeCount - 2}个途经点"
        }
    }

    private fun openRouteMap(model: SelfRoutePlanModel) {
        val bundle = Bundle()
        bundle.putBoolean("isFromContainer", true)
        val nodeList = arrayListOf<OrderMapNote>()
        // Nodes without extInfo still add an entry, with null lat, lng and address, so the map
        // list keeps the same count and order as nodes.
        model.nodes?.forEach { nodeList.add(OrderMapNote(it.extInfo?.lat, it.extInfo?.lng, it.extInfo?.address)) }
        bundle.putSerializable("node_list", nodeList)
        ContainerActivity.start(context, RouteMapFragment::class.java, bundle)
    }

    // The listeners capture this model, so binding again replaces them with ones for the new
    // route.
    fun bind(model: SelfRoutePlanModel) {
        bindSummary(model)
        renderNodes(model)
        model.nodes?.firstOrNull()?.let { startRouteItemView.bind(it, "起") }
        model.nodes?.lastOrNull()?.let { endRouteItemView.bind(it, "终") }
        openTv.setOnClickListener { onOpenClicked(it) }
        centerMapTv.setOnClickListener { onCenterMapClicked(model, it) }
        bottomMapTv.setOnClickListener { onBottomMapClicked(model, it) }
    }
}
