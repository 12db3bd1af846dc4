/*
 * Renders a card for an unstarted transfer order from an UnBeginOrder. bind wires a card click,
 * fills the detail view, task text, distance and station route, and rebuilds a slide button that
 * reports BeginService. Both callbacks are nullable, so a null one makes its click do nothing.
 */
package com.evrario.mtms.modules.myorders.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.ext.resColor
import com.evrario.mtms.model.UnBeginOrder
import com.evrario.mtms.modules.myorders.OrderAction
import com.evrario.mtms.lifecycle.DistanceUtils
import com.evrario.mtms.util.clickWithDebounce

class UnBeginTransferCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation in init must come before bind's view lookups.
        inflate(context, R.layout.view_unbegin_transfer, this)
    }

    @SuppressLint("SetTextI18n")
    fun bind(bean: UnBeginOrder, onCardClick: ((UnBeginOrder) -> Unit)?,
             onOrderAction: ((OrderAction, UnBeginOrder) -> Unit)?) {

        // A tap anywhere on the card passes the bean to onCardClick through clickWithDebounce.
        clickWithDebounce { onCardClick?.invoke(bean) }

        // The safe call skips this step if the layout has no detail view.
        findViewById<TransferDetailInfoView>(ViewIds.detailLayout)?.bindUnBeginOrder(bean)

        // A null taskId leaves just the prefix.
        findViewById<TextView>(ViewIds.taskCodeIdTv)?.text = "任务：" + (bean.taskId ?: "")
        // A null distance is formatted as 0.
        findViewById<TextView>(ViewIds.farawayTV)?.text = DistanceUtils.formatDistance(bean.locationDistance?.toLong() ?: 0L)
        // A null nodes list is set as an empty one, which hides the station view.
        findViewById<StationRouteView>(ViewIds.station_view).setData(bean.nodes ?: arrayListOf())

        // Clearing the wrapper keeps a rebound card at a single slide button.
        findViewById<LinearLayout>(ViewIds.sliderBtnWrapper).removeAllViews()
        findViewById<LinearLayout>(ViewIds.sliderBtnWrapper).addView(SlideButton(context).apply {
            text = "右滑开始服务"
            setTextColor(R.color.white.resColor())
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
            textStyle = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.gradient_ff0000)
            setOnClickListener {
                // The button's click listener reports BeginService with this bean.
                onOrderAction?.invoke(OrderAction.BeginService, bean)
            }
        })
    }

}
