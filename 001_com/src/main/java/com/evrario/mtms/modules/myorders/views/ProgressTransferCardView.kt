/*
 * Binds one in-progress transfer order to a card: the task header, the stop chosen by
 * processInfo.step with its name, address and distance wording, one SlideButton whose action
 * follows arrival state and stop position, and the code, location or unSFOrder row. bindData
 * resolves the current stop, then hands it to chackCodeAndLocationLayoutVisible, which sets row
 * visibility and clicks. All lookups go through findCachedView and its viewCache. bindData may run
 * again for a new model; it replaces the button and re-sets the row listeners.
 */
package com.evrario.mtms.modules.myorders.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.lifecycle.DistanceUtils
import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.mtms.model.ProgressOrderDetailModel
import com.evrario.mtms.model.Stop
import com.evrario.mtms.modules.myorders.OrderAction
import com.evrario.mtms.util.clickWithDebounce
import lib.ui.view.ext.hide
import lib.ui.view.ext.show
import java.util.LinkedHashMap

class ProgressTransferCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_progress_transfer_order, this)
    }

    @SuppressLint("SetTextI18n")
    fun bindData(
            model: ProgressOrderDetailModel,
            onTaskCodeClick: ((String?) -> Unit)?,
            onOperationClick: ((OrderAction, String?, ProgressCityDeliveryModel?, Int?) -> Unit)?,
            onCodeClick: ((ProgressOrderDetailModel) -> Unit)?,
            onLocationClick: ((lat: Double?, lng: Double?, address: String?) -> Unit)?,
            onUnSFOrderClick: ((taskCode: String?, stop: Stop?) -> Unit)?
    ) {
        findCachedView<TextView>(ViewIds.taskCodeIdTv)?.text = "任务：${model.taskCode ?: ""}"
        // Registered on the whole card rather than on the task text, and passes the task code even
        // when it is null.
        clickWithDebounce {
            onTaskCodeClick?.invoke(model.taskCode)
        }
        findCachedView<TextView>(ViewIds.supplyGoodsTv)?.hide()
        findCachedView<ImageView>(ViewIds.arrowIv)?.show()

        // A missing processInfo or step means stop 0. A step at or past the end, such as step 3
        // with 3 stops, gives a null stop. The name and address then show empty, and the distance
        // is formatted from 0.
        val nowIndex = model.processInfo?.step ?: 0
        val stop = if (nowIndex < model.stops?.size ?: 0) model.stops?.get(nowIndex) else null
        findCachedView<TransferDetailInfoView>(ViewIds.deliverLayout)?.bindProgressOrder(model)
        findCachedView<TextView>(ViewIds.stationNameTV)!!.text = stop?.node?.name ?: ""
        findCachedView<TextView>(ViewIds.addressTV)!!.text = stop?.node?.extInfo?.address ?: ""
        val distance = stop?.node?.distance ?: 0L
        findCachedView<TextView>(ViewIds.distanceTV)!!.text = DistanceUtils.formatDistance(distance)

        // 0为始发地：隐藏排序tv，距离描述为【距离起点】，显示起点图标
        // 最后一个节点为终点：隐藏排序tv，距离描述为【距离终点】，显示终点图标
        // 中间节点：排序tv显示为下标，隐藏图标，距离描述为【距离途径点】加下标
        when (nowIndex) {
            // The 0 branch is tested first, so a one-stop route, whose last index is also 0, gets
            // the start label. With 4 stops, step 3 gets the end label, and step 2 shows sort 2
            // and 距离途径点2.
            0 -> {
                findCachedView<TextView>(ViewIds.sortTV)!!.visibility = View.GONE
                findCachedView<TextView>(ViewIds.distanceDescTV)!!.text = "距离起点"
                findCachedView<TextView>(ViewIds.sortImgTV)!!.visibility = View.VISIBLE
                findCachedView<TextView>(ViewIds.sortImgTV)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.myorder_sort_start, 0, 0, 0)
            }
            ((model.stops?.size ?: 0) - 1) -> {
                findCachedView<TextView>(ViewIds.sortTV)!!.visibility = View.GONE
                findCachedView<TextView>(ViewIds.distanceDescTV)!!.text = "距离终点"
                findCachedView<TextView>(ViewIds.sortImgTV)!!.visibility = View.VISIBLE
                findCachedView<TextView>(ViewIds.sortImgTV)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.myorder_sort_end, 0, 0, 0)
            }
            else -> {
                findCachedView<TextView>(ViewIds.sortTV)!!.visibility = View.VISIBLE
                findCachedView<TextView>(ViewIds.sortTV)!!.text = "$nowIndex"
                findCachedView<TextView>(ViewIds.sortImgTV)!!.visibility = View.GONE
                findCachedView<TextView>(ViewIds.distanceDescTV)!!.text = "距离途径点$nowIndex"
            }
        }
        // True only when the stop has at least one load entry; a null stop or null load gives
        // false.
        val isReceiveCode = (stop?.load?.size ?: 0) > 0
        chackCodeAndLocationLayoutVisible(model, stop, isReceiveCode, onCodeClick, onLocationClick, onUnSFOrderClick)
        val sliderBtnWrapper = findCachedView<LinearLayout>(ViewIds.sliderBtnWrapper)!!
        // A new SlideButton is made on every bind, so the old one must be removed or buttons would
        // stack up on rebind.
        sliderBtnWrapper.removeAllViews()
        //关键是判断是到点还是离点
        val nowIndexStopStatu = model.processInfo?.isArrival
        val btn = SlideButton(sliderBtnWrapper.context)
        btn.text =  model.operation ?: ""
        btn.setTextColor(btn.resources.getColor(R.color.white))
        btn.applyTextSize(1, 18f)
        btn.textStyle = Typeface.DEFAULT_BOLD
        btn.gravity = Gravity.CENTER
        // Order matters: the not-arrived test wins over the last-stop test. At the final stop the
        // button is ArriveStation until isArrival becomes true, and then OrderDone. A null
        // isArrival skips the first branch and behaves like arrived.
        val type=when {
            nowIndexStopStatu == false -> {//到点
                btn.setBackgroundResource(R.drawable.gradient_ffba15)
                OrderAction.ArriveStation
            }
            (nowIndex == (model.stops?.size ?: 0) - 1) -> { //完成
                btn.setBackgroundResource(R.drawable.gradient_00c55e)
                OrderAction.OrderDone
            }
            else -> {
                btn.setBackgroundResource(R.drawable.gradient_0091ff)
                OrderAction.LeavingStation
            }
        }
        // type is fixed at bind time and captured here; this card always passes null for the last
        // two arguments.
        btn.setOnClickListener {
            onOperationClick?.invoke(type, model.taskCode, null, null)
        }
        sliderBtnWrapper.addView(btn)

    }

    /**
     * The unSFOrder row is shown alone only when taskype is 2, the stop has load and isArrival is
     * true. Otherwise the code text and the location row are opposites: not arrived shows only the
     * location row, and arrived or null shows only the code text.
     */
    private fun chackCodeAndLocationLayoutVisible(
            model: ProgressOrderDetailModel,
            stop: Stop?,
            isReceiveCode: Boolean,
            onCodeClick: ((ProgressOrderDetailModel) -> Unit)?,
            onLocationClick: ((lat: Double?, lng: Double?, address: String?) -> Unit)?,
            onUnSFOrderClick: ((taskCode: String?, stop: Stop?) -> Unit)?
    ) {
        val unSFOrderLL = findCachedView<LinearLayout>(ViewIds.unSFOrderLL)!!
        val codeTv = findCachedView<TextView>(ViewIds.codeTv)!!
        val locationLayout = findCachedView<LinearLayout>(ViewIds.locationLayout)!!
        when {
            model.taskype == 2 && isReceiveCode && model.processInfo?.isArrival == true -> {
                unSFOrderLL.visibility = View.VISIBLE
                codeTv.visibility = View.GONE
                locationLayout.visibility = View.GONE
            }
            else -> {
                unSFOrderLL.visibility = View.GONE
                when {
                    //判断是否为到点
                    model.processInfo?.isArrival == false -> codeTv.visibility = View.GONE//未到达
                    else -> codeTv.visibility = View.VISIBLE
                }
                when {
                    //未到达时显示定位
                    model.processInfo?.isArrival == false -> locationLayout.visibility = View.VISIBLE
                    else -> locationLayout.visibility = View.GONE
                }
            }
        }

        // setOnClickListener replaces any earlier listener, so after a rebind each row reports the
        // newest model and stop.
        codeTv.setOnClickListener { onCodeClick?.invoke(model) }

        locationLayout.setOnClickListener {
            onLocationClick?.invoke(stop?.node?.extInfo?.lat,
                    stop?.node?.extInfo?.lng,
                    stop?.node?.extInfo?.address)
        }

        unSFOrderLL.setOnClickListener {
            onUnSFOrderClick?.invoke(model.taskCode, stop)
        }
    }

    /**
     * Maps an id to the view found for it and is kept for the card's life; the layout is inflated
     * once in init, so the cached views are the ones that layout created.
     */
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
