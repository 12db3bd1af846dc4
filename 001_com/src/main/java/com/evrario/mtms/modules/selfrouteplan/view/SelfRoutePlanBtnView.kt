/*
 * Renders the action row of a route-plan card: a join/cancel toggle and a WeChat share button,
 * both driven by one EscortSupplyModel passed to bind. Clicks do not change the model themselves.
 * Instead, they report the requested state through changeSignedCallBack or doWeChatShare and log a
 * tracking event. The join button's look changes only when a bus event with code 105 and a
 * matching item id arrives, which writes signed back into the shared model. The view listens to
 * the bus only while attached to a window.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evrario.mtms.R
import com.evrario.mtms.event.BusEvent
import com.evrario.mtms.event.AppEventDispatcher as EventBusHelper
import com.evrario.mtms.lifecycle.TrackerHelper
import com.evrario.mtms.model.CityManager
import com.evrario.mtms.model.EscortSupplyModel
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.utils.click
import com.evrario.mtms.utils.getColor
import com.evrario.mtms.utils.getDrawable
import lib.ui.view.ext.hide
import lib.ui.view.ext.isVisible
import lib.ui.view.ext.show
import kotlinx.android.synthetic.main.view_self_route_plan_btn_layout.view.*
import org.greenrobot.eventbus.Subscribe

class SelfRoutePlanBtnView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttributeSet: Int = 0
): LinearLayout(context, attributeSet, defStyleAttributeSet) {

    /**
     * Receives the negation of the current signed state; the view does not store this value
     * itself, and its button changes only through onEvent or a later bind.
     */
    var changeSignedCallBack : ((signed: Boolean) -> Unit)? = null
    var doWeChatShare: ((planId: String?) -> Unit)? = null

    /**
     * This is the same object the caller passes to bind, so when onEvent writes signed here, every
     * other holder of that model sees the change, including the card view that forwards its data.
     */
    private var escortSupplyModel: EscortSupplyModel? = null
    init {
        inflate(context, R.layout.view_self_route_plan_btn_layout,this)
    }

    /**
     * Order matters: joinLv visibility must be set before updateLayoutVisibility counts the
     * visible children. A null signed is drawn as not joined.
     */
    fun bind(data: EscortSupplyModel){
        escortSupplyModel = data
        updateJoinButton(data.signed == true)
        if (escortSupplyModel?.item_type == ItemType.Project){
            joinLv?.show()
        }else{
            joinLv?.hide()
        }
        bindClickListeners()
        updateLayoutVisibility()
    }

    /**
     * Only the label, background and icon differ between the two states; the text color is white
     * in both.
     */
    private fun updateJoinButton(signed: Boolean) {
        if (signed) {
            joinTv?.text = "取消加入"
            joinTv?.setTextColor(getColor(R.color.white))
            joinLv?.background = getDrawable(R.drawable.shape_solid_333333_corner_35)
            joinIv?.setImageResource(R.drawable.icon_home_card_cancel)
        } else {
            joinTv?.text = "加入项目"
            joinTv?.setTextColor(getColor(R.color.white))
            joinLv?.background = getDrawable(R.drawable.shape_blue_corner_35)
            joinIv?.setImageResource(R.drawable.icon_home_add)
        }
    }

    private fun bindClickListeners() {
        joinLv?.click {
            // A null signed means the state is unknown, so the click does nothing at all, not even
            // tracking.
            val signed = escortSupplyModel?.signed
            if (signed != null) {
                // Passes the requested state, e.g. false when the item is currently joined;
                // neither the model nor the button is touched here.
                changeSignedCallBack?.invoke(!signed)
                // Tracking follows the state before the click: not joined logs the join events,
                // joined logs the cancel event.
                if (!signed){
                    TrackerHelper.trackNoArg(context, "homepg.joinproject click")
                    //加入项目
                    TrackerHelper.trackEvent(
                        context,
                        "fp_app_driver_event_proj_add", mapOf(
                            "page_name" to "货源",
                            "project_name" to (escortSupplyModel?.item_name ?: ""),
                            "city_name" to (CityManager.currentCity?.name ?: ""),
                            "user_id" to (AccountManager.getDriverInfo()?.userId ?: "")
                        )
                    )
                }else{
                    TrackerHelper.trackEvent(
                        context,
                        "fp_app_driver_event_proj_cancel", mapOf(
                            "page_name" to "货源",
                            "project_name" to (escortSupplyModel?.item_name ?: ""),
                            "city_name" to (CityManager.currentCity?.name ?: ""),
                            "user_id" to (AccountManager.getDriverInfo()?.userId ?: "")
                        )
                    )
                }
            }

        }

        shareWeChatTv?.click {
            // Sharing fires only when the item has an id, but the tracking event below is logged
            // either way.
            escortSupplyModel?.item_id?.let { itemId ->
                doWeChatShare?.invoke(itemId)
            }
            TrackerHelper.trackEvent(
                context,
                "fp_app_driver_event_proj_share_wx", mapOf(
                    "page_name" to "货源",
                    "project_name" to (escortSupplyModel?.item_name ?: ""),
                    "city_name" to (CityManager.currentCity?.name ?: ""),
                    "user_id" to (AccountManager.getDriverInfo()?.userId ?: "")
                )
            )
        }
    }

    private fun updateLayoutVisibility() {
        // For example, a non-project item hides joinLv, so if share is visible the count is 1 and
        // centerView is hidden.
        val visibleCount = listOf(joinLv, shareWeChatTv).count { it?.isVisible() == true }
        when (visibleCount) {
            // With neither action shown, the whole row collapses.
            0 -> hide()
            1 -> {
                show()
                centerView?.hide()
            }

            2 -> {
                show()
                centerView?.show()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering only while attached means a detached view stops receiving events.
        EventBusHelper.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
    }

    @Subscribe
    fun onEvent(event: BusEvent) {
        when (event.code) {
            // 项目加入状态变更
            105 -> {
                // The update applies only to the item this view is bound to, and only when the
                // payload is a Boolean; other events are ignored.
                if (escortSupplyModel?.item_id == event.id && event.value is Boolean){
                    val value = event.value as Boolean
                    escortSupplyModel?.signed  = value
                    updateJoinButton(value)
                }
            }
        }
    }

}
