/*
 * Displays one supply item as a card: title, time, price and vehicle fields, a call button, a
 * connected tag and an embedded SelfRoutePlanBtnView for join and share. bindData stores the
 * model, passes the same object to the button row, fills every field, then refreshes the connected
 * tag. The connected tag is read from ModuleInitializer by item id. It is set when the phone
 * button dials, and refreshed when a bus event with code 112 names this item. Tapping the card
 * opens the project detail screen for the item.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.event.BusEvent
import com.evrario.mtms.event.AppEventDispatcher as EventBusHelper
import com.evrario.mtms.lifecycle.TrackerHelper
import com.evrario.mtms.main.home.ModuleInitializer
import com.evrario.mtms.main.project.detail.ProjectDetailFragment
import com.evrario.mtms.model.CityManager
import com.evrario.mtms.model.EscortSupplyModel
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.utils.callPhone
import com.evrario.mtms.utils.click
import com.evrario.mtms.utils.safeText
import com.evrario.mtms.utils.setVisible
import com.evrario.mtms.util.ToastUtils as ToastHelper
import kotlinx.android.synthetic.main.view_self_route_plan_card.view.*
import org.greenrobot.eventbus.Subscribe

class SelfRoutePlanCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttributeSet: Int = 0
): ConstraintLayout(context, attributeSet, defStyleAttributeSet) {
    /**
     * Held so that click handlers and bus events read the item bound most recently.
     */
    private var escortSupplyModel: EscortSupplyModel? = null
    init {
        View.inflate(context,R.layout.view_self_route_plan_card,this)
    }

    fun bindData(data: EscortSupplyModel){
        Log.d("bindData", "isBinding")
        escortSupplyModel = data
        // The label is shown only for project items.
        labelIv?.setVisible(escortSupplyModel?.item_type == ItemType.Project)
        buttonsView?.bind(data)

        // Project titles go through safeText. Other items show a prompt text when the name is null
        // or empty, and the raw name otherwise.
        if (data.item_type == ItemType.Project){
            some_id?.text = safeText(data.item_name) // 项目名称
        }else{
            some_id?.text = if (data.item_name.isNullOrEmpty()){
                "查看详情 获取线路详细信息"
            }else {
                data.item_name
            }
        }
        timeTv?.text = safeText(data.time_str)
        priceTv?.text = safeText(data.expect_freight)
        carRequireTv?.text = safeText(data.vehicle_model_new_str)
        carLengthTv?.text = safeText(data.vehicle_length_str)
        bindActions()
        updateConnectedText()
    }
    private fun bindActions() {
        // 点击电话
        phoneIv?.click {
            val phoneNumber = escortSupplyModel?.contact_phone
            // A missing or empty number only shows a toast, and the item is not marked connected.
            if (phoneNumber.isNullOrEmpty()){
                Log.d("toastError", "暂无联系人手机号！")
                ToastHelper.show("暂无联系人手机号！")
            }else{
                callPhone(context, phoneNumber)
                // Marking the item right after starting the call makes the tag appear without
                // waiting for a bus event.
                escortSupplyModel?.item_id?.let { itemId ->
                    ModuleInitializer.markConnected(itemId)
                }
                updateConnectedText()
            }
            // The tracking events below are logged whether or not a number was present.
            TrackerHelper.trackNoArg(context, "homepg.callphone click")
            //拨打项目电话
            TrackerHelper.trackEvent(
                context,
                "fp_app_driver_event_proj_call_phone", mapOf(
                    "page_name" to "货源",
                    "project_name" to (escortSupplyModel?.item_name ?: ""),
                    "city_name" to (CityManager.currentCity?.name ?: ""),
                    "user_id" to (AccountManager.getDriverInfo()?.userId ?: "")
                )
            )
        }
        //整个view
        click {
            // Passes the item id and type so the detail fragment opens the same item; either may
            // be null if the model lacks it.
            ContainerActivity.start(context, ProjectDetailFragment::class.java, Bundle().apply{
                putBoolean("isFromContainer", true)
                putString("plan_id",escortSupplyModel?.item_id)
                putSerializable("type",escortSupplyModel?.item_type)
            })
        }
    }

    /**
     * With no item id, the tag keeps whatever visibility it had from the previous binding.
     */
    private fun updateConnectedText() {
        escortSupplyModel?.item_id?.let {  itemId ->
            connectedTv?.setVisible(ModuleInitializer.isConnected(itemId))
        }
    }


    /**
     * Forwards the callbacks to the button row. bindData does not reset them, so they persist
     * across rebinds.
     */
    fun setCallbacks(intentionCallBack: (Boolean) -> Unit, shareCallBack: (String?) -> Unit) {
        buttonsView?.changeSignedCallBack = intentionCallBack
        buttonsView?.doWeChatShare = shareCallBack
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBusHelper.register(this)
    }

    override fun onDetachedFromWindow() {
        EventBusHelper.unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe
    fun onEvent(event: BusEvent) {
        when (event.code) {
            // 项目联系状态变更
            112 -> {
                // Only a matching item triggers a refresh, and the new state is read from
                // ModuleInitializer rather than from the event.
                if (escortSupplyModel?.item_id == event.id){
                    updateConnectedText()
                }
            }
        }
    }

}
