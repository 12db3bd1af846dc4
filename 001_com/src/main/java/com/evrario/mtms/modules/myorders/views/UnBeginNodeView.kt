/*
 * Shows one stop of an unstarted delivery: its node label, address, expected date and time, and
 * optional navigation, goods-pick and cancel labels. The caller fills the node label through
 * nodeBlock. The model's handover type and cancel status decide which extra labels are shown.
 * Navigation opens the map at this stop, and goods pick opens the handover route with the given
 * task and index.
 */
package com.evrario.mtms.modules.myorders.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.TextViewUtils
import com.evrario.mtms.model.CityDeliveryNodeModel
import com.evrario.mtms.ext.gotoMap
import com.evrario.mtms.navigation.NavigationParams
import com.evrario.mtms.navigation.NavigationUtils
import com.evrario.mtms.router.Router

class UnBeginNodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated into this view before bind runs, so its child views exist by
        // then.
        inflate(context, R.layout.view_unbegin_node, this)
    }

    /**
     * The nodeTv view is handed to nodeBlock so the caller controls it. taskId and
     * currentPointIndex are used only by the handover route.
     */
    fun bind(nodeModel: CityDeliveryNodeModel, showNavigation: Boolean = false, taskId: String? = "", currentPointIndex: Int? = 0, nodeBlock: (TextView) -> Unit) {
        nodeBlock.invoke(findViewById(ViewIds.nodeTv))
        // A fixed fallback text is passed along with the address.
        TextViewUtils.setTextOrDefault(findViewById(ViewIds.addressTv), nodeModel.node, "具体终点以实际任务为准")
        TextViewUtils.setTextOrEmpty(findViewById(ViewIds.dateTv), nodeModel.expect_date_str)
        TextViewUtils.setTextOrEmpty(findViewById(ViewIds.timeTv), nodeModel.expect_time_str)
        findViewById<TextView>(ViewIds.tv_navigation).apply {
            // By default showNavigation is false, so the navigation link stays hidden.
            visibility = if(showNavigation){ View.VISIBLE }else{ View.GONE }
            setOnClickListener {
                val params = NavigationParams()
                val point = nodeModel
                // Missing coordinates fall back to 0.0.
                params.lat = point.lat ?: 0.0
                params.lng = point.lng ?: 0.0
                params.address = point.node
                (this@UnBeginNodeView.context as? FragmentActivity)?.gotoMap(NavigationUtils.newInstance(params))
            }
        }
        // The goods-pick link is shown only for handover type 1.
        findViewById<TextView>(ViewIds.tv_goodsPick).visibility = when (nodeModel.good_handover_type) {
            1 -> { View.VISIBLE }
            else -> { View.GONE }
        }
        findViewById<TextView>(ViewIds.tv_cancelPick).visibility = when (nodeModel.good_handover_type) {
            1 -> {
                // A null status also passes this check, so the label shows with null text. When
                // the label is gone, its earlier text is left in place.
                if (nodeModel.current_point_cancel_status?.value != 0) {
                    findViewById<TextView>(ViewIds.tv_cancelPick).text = nodeModel.current_point_cancel_status?.chineseName()
                    View.VISIBLE
                } else View.GONE
            }
            else -> { View.GONE }
        }
        // This listener is attached even while the link is hidden.
        findViewById<TextView>(ViewIds.tv_goodsPick).setOnClickListener {
            Router.open(context, "HandoverPage", params = mapOf(
                    "currentPointType" to (nodeModel.current_point_type ?: 0),
                    "taskId" to taskId,
                    "currentPointIndex" to currentPointIndex))
        }
    }

}
