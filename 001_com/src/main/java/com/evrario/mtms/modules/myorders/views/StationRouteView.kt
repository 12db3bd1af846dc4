/*
 * Shows a route as its first and last stations, with the intermediate stations between them. Each
 * tap switches between a list of their addresses and a single item giving their count. setData
 * builds both sets of item views and then shows the folded set; the unfolded flag and the two
 * lists are the state every toggle reads. Item views are kept in the lists and moved in and out of
 * layout_content rather than rebuilt.
 */
package com.evrario.mtms.modules.myorders.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.model.OrderNote
import java.util.LinkedHashMap

class StationRouteView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0

): RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val inflater = LayoutInflater.from(context)
    private val expandedViews = ArrayList<View>() //展开的站点View们
    private val foldedViews = ArrayList<View>() //折叠的站点View们
    /**
     * True while the expanded list is shown; toggleRoute flips it after swapping the content.
     */
    private var unfolded = true //展开态

    init {
        inflater.inflate(R.layout.widget_station_route, this)
        setOnClickListener(this)
    }

    private fun unfoldContent() {
        // Removing all children first detaches the kept views, since a view can have only one
        // parent when it is added again.
        findCachedView<LinearLayout>(ViewIds.layout_content)!!.removeAllViews()
        for (view in expandedViews) {
            findCachedView<LinearLayout>(ViewIds.layout_content)!!.addView(view)
        }
        requestLayout()
    }

    private fun foldContent() {
        findCachedView<LinearLayout>(ViewIds.layout_content)!!.removeAllViews()
        for (view in foldedViews) {
            findCachedView<LinearLayout>(ViewIds.layout_content)!!.addView(view)
        }

        requestLayout()
    }

    private fun toggleRoute() {
        if (unfolded) {
            foldContent()
        } else {
            unfoldContent()
        }
        unfolded = !unfolded
    }

    override fun onClick(view: View?) {
        toggleRoute()
    }

    fun setData(stations: ArrayList<OrderNote>) {
        // Cleared before the empty check, so an empty list also drops views from an earlier route.
        expandedViews.clear()
        foldedViews.clear()

        if (stations.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        //首
        findCachedView<TextView>(ViewIds.tv_start_city)!!.text = stations[0].city
        findCachedView<TextView>(ViewIds.tv_start_station)!!.text = stations[0].extInfo?.address
        //尾
        findCachedView<TextView>(ViewIds.tv_end_city)!!.text = stations[stations.size - 1].city
        findCachedView<TextView>(ViewIds.tv_end_station)!!.text = stations[stations.size - 1].extInfo?.address

        //【1，size-2】
        for (i in 1 until stations.size - 1) {
            // Only indexes 1 to size-2 become items. For 5 stations that is 3 expanded items, the
            // last with zero margins, and the folded item reads 3个途经点.
            val item = stations[i]
            // Inflated against this view but not attached; the lists hold these views until a
            // toggle adds them.
            val itemView = inflater.inflate(R.layout.item_widget_station_unflod_route, this, false) as LinearLayout
            val name = itemView.findViewById<TextView>(R.id.tv_name)
            name.text = item.extInfo?.address

            if (i == stations.size - 2) { //最后一个去掉外边距
                val lp = name.layoutParams as LinearLayout.LayoutParams
                lp.setMargins(0, 0, 0, 0)
                name.layoutParams = lp
            }

            expandedViews.add(itemView)
        }

        //去掉起始和结尾，中间无点：不显示折叠item
        if (stations.size > 2) {
            val itemView = inflater.inflate(R.layout.item_widget_station_fold_route, this, false) as LinearLayout
            val name = itemView.findViewById<TextView>(R.id.tv_name)
            name.text = "${stations.size - 2}个途经点"
            val lp = name.layoutParams as LinearLayout.LayoutParams
            lp.setMargins(0, 0, 0, 0)
            name.layoutParams = lp
            foldedViews.add(itemView)
        } else {
            findCachedView<LinearLayout>(ViewIds.layout_content)!!.removeAllViews()
        }

        // 初始显示折叠态
        unfolded = true
        // unfolded is set to true so this toggle folds. The view is left folded with the flag
        // false, whatever state an earlier setData left.
        toggleRoute()
    }

    private val viewCache = LinkedHashMap<Int, View>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }
}
