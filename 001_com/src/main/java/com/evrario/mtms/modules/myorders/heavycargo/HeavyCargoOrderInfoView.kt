/*
 * Renders the order section of a heavy-cargo delivery from one ProgressCityDeliveryModel, filling
 * rows for times, people to call, fees and the appointment. bind is the only entry point. It first
 * lets one of three private layout methods set which row groups are visible, choosing by order
 * state, or by subtask when the state matches none of the first two branches. It then writes all
 * texts, and its phone checks run after the layout step so they can hide contact groups that every
 * layout method shows. The class holds no fields, so all state lives in the inflated child views.
 */
package com.evrario.mtms.modules.myorders.heavycargo

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.utils.callPhone
import com.evrario.mtms.util.clickWithDebounce
import com.evrario.mtms.utils.setVisible
import com.evrario.mtms.model.DriverType
import com.evrario.mtms.model.OrderState
import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.mtms.model.SubTaskState
import com.evrario.mtms.modules.orderdetail.view.ExceptionInfoCardView
import lib.ui.view.ext.hide
import lib.ui.view.ext.show

class HeavyCargoOrderInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        // Attaches the layout's children to this view so the findViewById calls below resolve.
        // Every lookup uses ?., so an id missing from the layout skips that row instead of
        // throwing.
        inflate(context, R.layout.view_heavy_cargo_order_info_layout, this)
    }

    @SuppressLint("SetTextI18n")
    fun bind(model: ProgressCityDeliveryModel) {
        findViewById<ExceptionInfoCardView>(ViewIds.exceptionInfoView)
            ?.setInfo(model.exception_type, model.exception_report_time)

        // Choose which sections are visible for the current order state
        if (model.state == OrderState.Completed || model.state == OrderState.Invalid
            || model.state == OrderState.InvalidUnComplete) {
            // Terminal states are tested first, so a Completed order whose subtask is InTransit
            // still gets the completed layout.
            applyCompletedLayout(model)
        } else if (model.state == OrderState.Default || model.state == OrderState.Arrived){
            applyDefaultLayout(model)
        } else if ((model.subtask == SubTaskState.InTransit
                    || model.subtask == SubTaskState.Arrived
                    || model.subtask == SubTaskState.Unloaded)){
            // Reached only when the state is neither terminal nor Default/Arrived. If the subtask
            // is also none of these three values, no layout method runs, and group visibility
            // stays as the previous bind or the XML left it.
            applyInTransitLayout(model)
        }

        // Texts are set whatever layout was chosen, so hidden rows still hold current values; a
        // null field shows "-".
        findViewById<TextView>(ViewIds.distributeTimeTv)?.text = model.allocatetital_time_text ?: "-"
        findViewById<TextView>(ViewIds.distributedTimeTv)?.text = model.allotted_time ?: "-"
        findViewById<TextView>(ViewIds.departureTimeTv)?.text = model.start_time_text ?: "-"
        findViewById<TextView>(ViewIds.departuredTimeTv)?.text = model.start_period ?: "-"
        findViewById<TextView>(ViewIds.dischargeTimeTv)?.text = model.unloading_time_text ?: "-"

        // Each layout method shows initGp, so this later check decides the final state. For
        // example, a Completed model with a null initiate_phone ends with the group hidden.
        if (model.initiate_phone.isNullOrEmpty()) {
            findViewById<Group>(ViewIds.initGp)?.hide()
        }else {
            findViewById<Group>(ViewIds.initGp)?.show()
            findViewById<TextView>(ViewIds.initiateInfoTv)?.text = "${model.initiate_name} ${model.initiate_phone}"
            findViewById<ImageView>(ViewIds.initCallIv)?.clickWithDebounce {
                callPhone(context, model.initiate_phone)
            }
            // Tapping the text forwards to the call icon through performClick, so both routes
            // reach the same callPhone handler.
            findViewById<TextView>(ViewIds.initiateInfoTv)?.clickWithDebounce {
                findViewById<ImageView>(ViewIds.initCallIv)?.performClick()
            }
        }
        // Same ordering rule as the initiating contact: any layout shows contactGp first, and a
        // null or empty contact_phone hides it here.
        if (model.contact_phone.isNullOrEmpty()) {
            findViewById<Group>(ViewIds.contactGp)?.hide()
        }else {
            findViewById<Group>(ViewIds.contactGp)?.show()
            findViewById<TextView>(ViewIds.contactInfoTv)?.text = "${model.contact_name} ${model.contact_phone}"
            findViewById<ImageView>(ViewIds.contactCallIv)?.clickWithDebounce {
                callPhone(context, model.contact_phone)
            }
            findViewById<TextView>(ViewIds.contactInfoTv)?.clickWithDebounce {
                findViewById<ImageView>(ViewIds.contactCallIv)?.performClick()
            }
        }
        findViewById<TextView>(ViewIds.feeTv)?.text = model.estimated_cost ?: "-"
        // Always filled in, but visible only through applyCompletedLayout when the driver type is
        // Supplier.
        findViewById<TextView>(ViewIds.supplierFeeTv)?.text = "该任务由${model.supplier_name}供应商为您结算"

        // Filled in every time, while expectGp is shown only by the completed layout when
        // appoint_time is non-empty.
        findViewById<TextView>(ViewIds.expectTimeTv)?.text = model.appoint_time ?: "-"


        // The tip view receives the whole model and runs last, after all rows above are set.
        findViewById<HeavyCargoExpectTimeTipView>(ViewIds.tipView)?.showAppointTime(model)
    }

    /**
     * In transit, both departure rows are shown, while the allotted-time, discharge and
     * appointment rows stay hidden.
     */
    private fun applyInTransitLayout(model: ProgressCityDeliveryModel) {
        findViewById<TextView>(ViewIds.supplierFeeTv)?.hide()
        // The fee group follows the same rule in all three layouts: it is visible only for
        // DriverType.Fonpai.
        findViewById<Group>(ViewIds.feeGp)?.setVisible(model.type == DriverType.Fonpai)
        findViewById<Group>(ViewIds.distributeGp)?.show()
        findViewById<Group>(ViewIds.distributedGp)?.hide()
        findViewById<Group>(ViewIds.initGp)?.show()
        findViewById<Group>(ViewIds.contactGp)?.show()
        findViewById<Group>(ViewIds.departureGp)?.show()
        findViewById<Group>(ViewIds.departuredGp)?.show()
        findViewById<Group>(ViewIds.dischargeGp)?.hide()
        findViewById<Group>(ViewIds.expectGp)?.hide()
    }

    /**
     * Before departure, both distribution rows are shown, and the departure, discharge and
     * appointment rows are hidden.
     */
    private fun applyDefaultLayout(model: ProgressCityDeliveryModel) {
        findViewById<TextView>(ViewIds.supplierFeeTv)?.hide()
        findViewById<Group>(ViewIds.feeGp)?.setVisible(model.type == DriverType.Fonpai)
        findViewById<Group>(ViewIds.distributeGp)?.show()
        findViewById<Group>(ViewIds.distributedGp)?.show()
        findViewById<Group>(ViewIds.initGp)?.show()
        findViewById<Group>(ViewIds.contactGp)?.show()
        findViewById<Group>(ViewIds.departureGp)?.hide()
        findViewById<Group>(ViewIds.departuredGp)?.hide()
        findViewById<Group>(ViewIds.dischargeGp)?.hide()
        findViewById<Group>(ViewIds.expectGp)?.hide()
    }

    /**
     * For finished or invalid orders, the discharge row is shown and the supplier settlement note
     * appears only for Supplier drivers.
     */
    private fun applyCompletedLayout(model: ProgressCityDeliveryModel) {
        findViewById<TextView>(ViewIds.supplierFeeTv)?.setVisible(model.type == DriverType.Supplier)
        findViewById<Group>(ViewIds.feeGp)?.setVisible(model.type == DriverType.Fonpai)
        findViewById<Group>(ViewIds.distributeGp)?.show()
        findViewById<Group>(ViewIds.distributedGp)?.hide()
        findViewById<Group>(ViewIds.initGp)?.show()
        findViewById<Group>(ViewIds.contactGp)?.show()
        findViewById<Group>(ViewIds.departureGp)?.show()
        findViewById<Group>(ViewIds.departuredGp)?.hide()
        findViewById<Group>(ViewIds.dischargeGp)?.show()
        // A null or empty appoint_time hides the appointment row even though its text was set to
        // "-".
        if (model.appoint_time.isNullOrEmpty()) {
            findViewById<Group>(ViewIds.expectGp)?.hide()
        }else {
            findViewById<Group>(ViewIds.expectGp)?.show()
        }
    }

}
