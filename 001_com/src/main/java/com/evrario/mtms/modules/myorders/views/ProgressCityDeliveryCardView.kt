/*
 * A card view that shows one city delivery task in progress and passes user gestures back to
 * callbacks given by the host. bind stores the model and the completion callback, fills the
 * header, navigation, handover, vehicle-type and stats sections, then rebuilds a slide button
 * whose action depends on the order state and on whether the next stop is the last one.
 * updateActionButtons, the scan handler and the completion dialog read the stored model, not a
 * parameter, so bind must run before any of them acts. Most click handlers only forward the task
 * id, model and next stop index, while scan, phone and handover clicks open their screens
 * directly.
 */
package com.evrario.mtms.modules.myorders.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.model.CityShuttle
import com.evrario.mtms.model.OrderState
import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.mtms.modules.myorders.OrderAction
import com.evrario.mtms.modules.scan.ScanPickPillActivity
import com.evrario.mtms.modules.scan.ScanShortDistanceActivity
import com.evrario.mtms.modules.scan.ScanType
import com.evrario.mtms.router.Router
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.TextViewUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.callPhone
import com.evrario.mtms.utils.getColor
import com.evrario.mtms.utils.getDrawable
import kotlinx.android.synthetic.main.view_progress_city_delivery.view.*
import lib.ui.view.ext.setCompoundDrawables
import lib.ui.view.ext.setTextColorRes
import lib.utils.ClipboardUtils

class ProgressCityDeliveryCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set by bind and read later by updateActionButtons, onScanClick and the confirm dialog; it
     * stays null until the first bind.
     */
    private var model: ProgressCityDeliveryModel? = null
    /**
     * Kept in a field so the dialog's ok action calls the callback from the most recent bind.
     */
    private var onCompleteCallback: ((String?, Int?) -> Unit)? = null

    init {
        // Inflates into this view itself, so the synthetic view references used below resolve to
        // this card's children.
        View.inflate(context, R.layout.view_progress_city_delivery, this)
    }

    fun bind(
        model: ProgressCityDeliveryModel,
        onTaskClick: ((String?) -> Unit)?,
        onActionClick: ((OrderAction, String?, ProgressCityDeliveryModel, Int?) -> Unit)?,
        onNavigate: ((lat: Double?, lng: Double?, address: String?) -> Unit)?,
        onCompleteCallback: ((String?, Int?) -> Unit)?
    ) {
        this.model = model
        this.onCompleteCallback = onCompleteCallback
        // common
        topView.setOnClickListener { onTopClick(onTaskClick, model, it) }
        taskCodeTv.text = model.task_id
        nodeTv.isSelected = true
        TextViewUtils.setTextOrDefault(
            addressTv, model.next_stop?.node,
            "具体终点以实际任务为准"
        )
        TextViewUtils.setTextOrEmpty(endDateTv, model.next_stop?.expect_date_str)
        TextViewUtils.setTextOrEmpty(endTimeTv, model.next_stop?.expect_time_str)
        taskCodeTv.setOnLongClickListener { onTaskCodeLongClick(this, model, it) }
        // navigation
        mapFl.isEnabled = (model.next_stop?.lat ?: -1.0) != -1.0 && (model.next_stop?.lng ?: -1.0) != -1.0
        if (mapFl.isEnabled) {
            navigateTv.setTextColorRes(R.color.color_000000)
            navigateTv.setCompoundDrawables(R.drawable.icon_particulars_navigation)
        } else {
            navigateTv.setTextColorRes(R.color.color_BCBCBC)
            navigateTv.setCompoundDrawables(R.drawable.icon_particulars_navigation_disable)
        }
        // The listener is attached even when the view is disabled; a disabled view does not fire
        // clicks, and onMapClick also returns early when there is no next stop.
        mapFl.setOnClickListener { onMapClick(model, onNavigate, it) }
        // Handover type 1 swaps the phone entry for the goods pickup entry; any other value, null
        // included, shows the phone entry.
        when (model.good_handover_type) {
            1 -> {
                phoneFl.visibility = View.GONE
                goodsPickFl.visibility = View.VISIBLE
                tv_cancelPick.text = model.current_point_cancel_status?.chineseName()
                // A cancel status value of 0 hides the label; a null status leaves it visible,
                // with the text set to null just above.
                tv_cancelPick.visibility =
                    if (model.current_point_cancel_status?.value == 0) View.GONE else View.VISIBLE
            }
            else -> {
                phoneFl.visibility = View.VISIBLE
                goodsPickFl.visibility = View.GONE
            }
        }
        // 零担 / 整车标签
        if (model.good_handover_type != 0) {
            subCarType.text = "零担"
            subCarType.setTextColorRes(R.color.app_theme_yellow)
            subCarType.background = getDrawable(R.drawable.bg_subcar_yellow)
        } else {
            subCarType.text = "整车"
            subCarType.setTextColorRes(R.color.color_005aff)
            subCarType.background = getDrawable(R.drawable.bg_subcar_blue)
        }
        phoneFl.setOnClickListener { onPhoneClick(model, this, it) }
        // stats view
        when (model.city_Shuttle) {
            CityShuttle.CITY_SHUTTLE -> pillView.visibility = View.VISIBLE
            CityShuttle.CITY_DISTRIBUTION -> pillView.visibility = View.GONE
            else -> pillView.visibility = View.GONE
        }
        goodsPickFl.setOnClickListener { onGoodsPickClick(model, this, it) }
        // Stats are bound whether or not the pill is visible.
        pillView.bindStats(
            model.total_weight,
            model.total_volume,
            model.total_piece_count
        )
        // Must follow the assignment to this.model, because it reads the field.
        updateActionButtons()

        // Clearing the wrapper first keeps repeated bind calls from stacking several slide
        // buttons.
        sliderBtnWrapper.removeAllViews()
        val pickSymbolResId: Int
        val slideButton = SlideButton(context).apply {
            setText("右滑签到")
            setTextColor(getColor(R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
            this.textStyle = Typeface.DEFAULT_BOLD
            setGravity(Gravity.CENTER)
            // Arrived gets the red gradient and every other state the blue one.
            if (model.state == OrderState.Arrived) {
                pickSymbolResId = R.drawable.gradient_ff0000
            } else {
                pickSymbolResId = R.drawable.gradient_0091ff
            }
            this.setBackgroundResource(pickSymbolResId)
        }
        sliderBtnWrapper.addView(slideButton)
        // The text and listener set here replace the defaults set in the apply block.
        if (model.state == OrderState.Arrived) {
            nodeTv.text = model.next_stop_index?.toString()
            slideButton.setText("右滑开始发车")
            slideButton.setOnClickListener {
                onBeginServiceClick(onActionClick, model, it)
            }
        } else {
            // With 3 stops and next index 2 this is the last stop. With both values null it
            // compares 0 with -1, so the card takes the arrive-station branch.
            val isLast = (model.next_stop_index ?: 0) == (model.stops?.size ?: 0) - 1
            if (isLast) {
                nodeTv.text = "终"
                slideButton.setOnClickListener {
                    onOrderDoneClick(onActionClick, model, it)
                }
                // The receipt-upload text appears only when a signed receipt is needed and the net
                // goods sync flag is not 1. The action is OrderDone either way.
                if (model.need_upload_sign_receipt == true && model.need_sync_net_goods != 1) {
                    slideButton.setText("右滑上传回签单")
                } else {
                    slideButton.setText("右滑结束服务")
                }
            } else {
                slideButton.setOnClickListener {
                    onArriveStationClick(onActionClick, model, it)
                }
                slideButton.setText("右滑签到")
                nodeTv.text = model.next_stop_index?.toString()
            }
        }
    }

    private fun updateActionButtons() {
        val pickUpType = model?.pick_up_type
        // Arrived with any pick_up_type except -1, null included, shows the pickup panel instead
        // of the slider. A null model never matches Arrived.
        if (model?.state == OrderState.Arrived && pickUpType != -1) {

            fetchLl.visibility = View.VISIBLE
            sliderBtnWrapper.visibility = View.GONE

        } else {

            fetchLl.visibility = View.GONE
            sliderBtnWrapper.visibility = View.VISIBLE
        }
        // The listener is set even when the pickup panel is hidden.
        fetchTv.setOnClickListener { onScanClick(this, it) }
        // Completing pickup is enabled only for pick_up_type 1.
        fetchCompleteTv.isEnabled = pickUpType == 1
        // When the context is not a BaseActivity, the method returns before wiring the complete
        // button, so taps on it do nothing.
        val activity = context as? BaseActivity ?: return
        fetchCompleteTv.setOnClickListener {
            showCompleteConfirmDialog(activity, this, it)
        }
    }

    private fun showCompleteConfirmDialog(activity: BaseActivity, card: ProgressCityDeliveryCardView, actionView: View) {
        // Cancel does nothing. Ok reads task id and business type from the stored model at the
        // time of the tap.
        DensityUtils.showSurveyDialog(
            activity,
            "确认已全部取完？点击确定后，将不能继续扫码添加", null,
            okText = "确定取完",
            cancelText = "不，继续取货",
            cancel = {},
            ok = {
                card.onCompleteCallback?.invoke(card.model?.task_id, card.model?.business_type)
            }
        )
    }

    private fun onScanClick(card: ProgressCityDeliveryCardView, actionView: View) {
        val taskId = card.model?.task_id ?: ""
        // Business types 9 and 10 open the short-distance scanner and all others the pill scanner.
        // A missing task id is passed as an empty string.
        if (card.model?.business_type == 9 || card.model?.business_type == 10) {
            ScanShortDistanceActivity.start(card.context, taskId, ScanType.WaybillCode)
        } else {
            ScanPickPillActivity.start(card.context, taskId, ScanType.WaybillCode)
        }
    }

    private fun onTopClick(onTaskClick: ((String?) -> Unit)?, model: ProgressCityDeliveryModel, actionView: View) {
        onTaskClick?.invoke(model.task_id)
    }

    private fun onTaskCodeLongClick(card: ProgressCityDeliveryCardView, model: ProgressCityDeliveryModel, actionView: View): Boolean {
        card.context?.let { ClipboardUtils.copyText(it, model.task_id ?: "") }
        ToastUtils.show("任务ID已复制")
        // Returning false leaves the long click unconsumed, so the view's default long-click
        // handling can still run.
        return false
    }

    private fun onMapClick(model: ProgressCityDeliveryModel, onNavigate: ((lat: Double?, lng: Double?, address: String?) -> Unit)?, actionView: View) {
        val node = model.next_stop ?: return
        onNavigate?.invoke(node.lat, node.lng, node.node)
    }

    private fun onPhoneClick(model: ProgressCityDeliveryModel, card: ProgressCityDeliveryCardView, actionView: View) {
        val phone = model.route_contact_phone
        // A null or empty phone number makes the tap a no-op.
        if (phone.isNullOrEmpty()) return
        callPhone(card.context, phone)
    }

    private fun onGoodsPickClick(model: ProgressCityDeliveryModel, card: ProgressCityDeliveryCardView, actionView: View) {
        // A missing point type or stop index is sent as 0, while the task id is passed as is, even
        // when null.
        val params = mapOf(
            "currentPointType" to (model.current_point_type ?: 0),
            "taskId" to model.task_id,
            "currentPointIndex" to (model.next_stop_index ?: 0)
        )
        Router.open(card.context, "HandoverPage", params = params)
    }

    /**
     * This handler and the two below differ only in the OrderAction they send along with task id,
     * model and next stop index.
     */
    private fun onBeginServiceClick(
        onActionClick: ((OrderAction, String?, ProgressCityDeliveryModel, Int?) -> Unit)?,
        model: ProgressCityDeliveryModel,
        actionView: View
    ) {
        onActionClick?.invoke(OrderAction.BeginService, model.task_id, model, model.next_stop_index)
    }

    private fun onOrderDoneClick(
        onActionClick: ((OrderAction, String?, ProgressCityDeliveryModel, Int?) -> Unit)?,
        model: ProgressCityDeliveryModel,
        actionView: View
    ) {
        onActionClick?.invoke(OrderAction.OrderDone, model.task_id, model, model.next_stop_index)
    }

    private fun onArriveStationClick(
        onActionClick: ((OrderAction, String?, ProgressCityDeliveryModel, Int?) -> Unit)?,
        model: ProgressCityDeliveryModel,
        actionView: View
    ) {
        onActionClick?.invoke(OrderAction.ArriveStation, model.task_id, model, model.next_stop_index)
    }
}
