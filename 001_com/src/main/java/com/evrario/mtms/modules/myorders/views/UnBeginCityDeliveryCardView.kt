/*
 * Renders a card for a city delivery that has not started yet, filling an inflated layout from an
 * UnBeginCityDeliveryModel. The constructor inflates the layout, and bind then writes texts, sets
 * visibilities and attaches click handlers. Some clicks are handled here: copying the task ID,
 * opening the map for the last stop, calling the contact, and opening the handover route. The rest
 * go back to the caller through the nullable lambdas. Because bind replaces every handler and
 * rebuilds the slide button, the same view can be bound again with another model.
 */
package com.evrario.mtms.modules.myorders.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.ext.gotoMap
import com.evrario.mtms.ext.resColor
import com.evrario.mtms.ext.resDrawable
import com.evrario.mtms.model.UnBeginCityDeliveryModel
import com.evrario.mtms.modules.myorders.OrderAction
import com.evrario.mtms.navigation.NavigationParams
import com.evrario.mtms.navigation.NavigationUtils
import com.evrario.mtms.router.Router
import com.evrario.mtms.util.ToastUtils
import lib.ui.view.ext.setTextColorRes
import com.evrario.mtms.utils.callPhone

class UnBeginCityDeliveryCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating in init attaches the layout's children to this view, so every findViewById in
        // bind can find them.
        inflate(context, R.layout.view_unbegin_city_delivery_card, this)
    }

    /**
     * Each call overwrites texts and listeners from the given model. When a callback is null, its
     * click does nothing.
     */
    fun bind(cityDeliveryModel: UnBeginCityDeliveryModel,
             onTaskMapClick: ((UnBeginCityDeliveryModel) -> Unit)?,
             nodeBlock: ((UnBeginCityDeliveryModel) -> Unit)?,
             onTopViewClick: ((UnBeginCityDeliveryModel) -> Unit)?,
             onOrderAction: ((OrderAction, UnBeginCityDeliveryModel) -> Unit)?) {

        findViewById<CityDeliveryNodeView>(ViewIds.nodeView).apply {
            // The node view gets nodeBlock as its click listener, so node clicks are left to the
            // caller.
            bindModel(cityDeliveryModel, clickListener = nodeBlock)
        }

        findViewById<TextView>(ViewIds.taskCodeTv).text = cityDeliveryModel.task_id
        findViewById<TextView>(ViewIds.taskTimeTv).text = cityDeliveryModel.task_date_str
        // A long press copies task_id, or an empty string when it is null, and shows a toast.
        // Returning false reports the long click as not consumed.
        findViewById<TextView>(ViewIds.taskCodeTv).setOnLongClickListener {
            if (context != null ){ NetworkRequester.copyToClipboard(context, cityDeliveryModel.task_id ?: "") }
            ToastUtils.show("任务ID已复制")
            false
        }
        // Navigation targets the last stop only. With stops [A, B] it uses B; with null or empty
        // stops, lat and lng become 0.0 and the address is null.
        findViewById<FrameLayout>(ViewIds.mapFl).setOnClickListener {
            val params = NavigationParams()
            val lastNode = cityDeliveryModel.stops?.lastOrNull()
            params.lat = lastNode?.lat ?: 0.0
            params.lng = lastNode?.lng ?: 0.0
            params.address = lastNode?.node
            (context as? FragmentActivity)?.gotoMap(NavigationUtils.newInstance(params))
        }
        findViewById<FrameLayout>(ViewIds.mapFl_task).setOnClickListener {
            // The task map button only forwards the model to the caller.
            onTaskMapClick?.invoke(cityDeliveryModel)
        }
        // Handover type 1 swaps the phone button for the goods-pick button. A null cancel status
        // does not equal 0, so its label stays visible with null text.
        when (cityDeliveryModel.good_handover_type) {
            1 -> {
                findViewById<FrameLayout>(ViewIds.phoneFl).visibility = View.GONE
                findViewById<FrameLayout>(ViewIds.goodsPickFl).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tv_cancelPick).text = cityDeliveryModel.current_point_cancel_status?.chineseName()
                findViewById<TextView>(ViewIds.tv_cancelPick).visibility = if (cityDeliveryModel.current_point_cancel_status?.value == 0) View.GONE else View.VISIBLE

            }
            else -> {
                findViewById<FrameLayout>(ViewIds.phoneFl).visibility = View.VISIBLE
                findViewById<FrameLayout>(ViewIds.goodsPickFl).visibility = View.GONE
            }
        }
        // This second check on the same field chooses the label and its colors. Only 0 gets the
        // blue style; 1, null and every other value get the yellow style.
        when (cityDeliveryModel.good_handover_type) {
            0 -> {
                findViewById<TextView>(ViewIds.subCarType).text = "整车"
                findViewById<TextView>(ViewIds.subCarType).setTextColorRes(R.color.color_005aff)
                findViewById<TextView>(ViewIds.subCarType).background = R.drawable.bg_subcar_blue.resDrawable()
            }
            else -> {
                findViewById<TextView>(ViewIds.subCarType).text = "零担"
                findViewById<TextView>(ViewIds.subCarType).setTextColorRes(R.color.app_theme_yellow)
                findViewById<TextView>(ViewIds.subCarType).background = R.drawable.bg_subcar_yellow.resDrawable()
            }
        }
        findViewById<FrameLayout>(ViewIds.phoneFl).setOnClickListener {
            val phone = cityDeliveryModel.route_contact_phone
            // A null or empty contact phone makes the tap do nothing.
            if (phone.isNullOrEmpty()) return@setOnClickListener
            callPhone(context, phone)
        }
        findViewById<FrameLayout>(ViewIds.goodsPickFl).setOnClickListener {
            // A null point type is sent as 0. The point index is always 0 from this card.
            Router.open(context, "HandoverPage", params = mapOf(
                    "currentPointType" to (cityDeliveryModel.current_point_type ?: 0),
                    "taskId" to cityDeliveryModel.task_id,
                    "currentPointIndex" to 0))
        }
        findViewById<ConstraintLayout>(ViewIds.topView).setOnClickListener {
            onTopViewClick?.invoke(cityDeliveryModel)
        }

        // Clearing the wrapper first keeps repeated binds from stacking slide buttons.
        findViewById<LinearLayout>(ViewIds.sliderBtnWrapper).removeAllViews()
        findViewById<LinearLayout>(ViewIds.sliderBtnWrapper).addView(SlideButton(context).apply {
            text = "右滑到仓"
            setBackgroundResource(R.drawable.gradient_ffba15)
            setTextColor(R.color.white.resColor())
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
            textStyle = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setOnClickListener {
                // The button's click listener reports ArriveWareHouse with this card's model.
                onOrderAction?.invoke(OrderAction.ArriveWareHouse, cityDeliveryModel)
            }
        })
    }

}
