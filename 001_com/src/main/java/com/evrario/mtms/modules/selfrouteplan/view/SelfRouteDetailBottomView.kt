/*
 * A ConstraintLayout bottom bar that shows a SelfRoutePlanModel. The phone area dials the plan's
 * contact person. The task and exam labels open SopKpiDialogFragment on tab 0 or 1. The intention
 * label flips the plan's intention through a network request launched in a coroutine tied to this
 * view. The model kept by bindData is shared by the click handlers and the dialog callbacks, and a
 * successful toggle updates it in place. When the view leaves the window, the final intention is
 * posted with the plan id through AppEventDispatcher.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.lifecycle.view.CoroutineViewUtils
import com.evrario.mtms.model.SelfRoutePlanModel
import com.evrario.mtms.modules.orderdetail.SopKpiDialogFragment
import com.evrario.mtms.modules.selfrouteplan.task.PlanIntentionTask
import kotlinx.android.synthetic.main.view_self_route_self.view.*
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.utils.callPhone
import lib.common.utils.view.setDrawableRes
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SelfRouteDetailBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set by bindData and null until then, so detaching before binding posts nothing. A successful
     * toggle writes back into this model, so later reads see the latest intention.
     */
    private var planModel: SelfRoutePlanModel? = null

    init {
        // Inflates the children into this view itself, which is why the synthetic ids such as
        // phoneFl resolve on it.
        View.inflate(context, R.layout.view_self_route_self, this)
    }

    fun bindData(model: SelfRoutePlanModel) {
        planModel = model
        // A null intention counts as not added. This calls the Boolean overload, which only
        // updates the label and icon.
        setIntention(model.intention ?: false)
        phoneFl.setOnClickListener { callContactPhone(model) }
        taskTv.setOnClickListener { showKpiSop(0) }
        examTv.setOnClickListener { showKpiSop(1) }
        intentionTv.setOnClickListener {
            // The Boolean that the suspend toggle returns is not used here; the label is already
            // updated inside the request callback.
            CoroutineViewUtils.launch(this) { setIntention(model) }
        }
    }

    private fun callContactPhone(planModel: SelfRoutePlanModel) {
        // A missing plan info or phone falls back to an empty string, which is still passed to
        // callPhone.
        val phone = planModel.self_plan_info?.contact_person_phone ?: ""
        callPhone(context, phone)
    }

    /**
     * Toggles the plan's intention on the server and returns the resulting intention state.
     */
    private suspend fun setIntention(model: SelfRoutePlanModel?): Boolean = suspendCoroutine { cont ->
        val intention = !(model?.intention ?: false)

        // Requests the opposite of the current state; for example, a stored true sends false. A
        // missing plan_id is sent as an empty string.
        val parameters = PlanIntentionTask.Parameters(model?.plan_id ?: "", intention)
        (context as? BaseActivity)?.showLoading()
        // Loading is hidden before the result is checked. Each branch resumes the continuation
        // once.
        NetworkRequester.execute(context, parameters, PlanIntentionTask::class.java) { t ->
            (context as? BaseActivity)?.hideLoading()
            val res = t.response
            val resModel = res?.data
            // Only an explicit success of true counts; a null response or null data takes the
            // failure branch.
            if (resModel?.success == true) {
                // The model is updated before the label so that detaching and later toggles see
                // the new value.
                model?.intention = intention
                setIntention(intention)
                if (intention) {
                    ToastUtils.show("收藏成功")
                } else {
                    ToastUtils.show("取消成功")
                }
                cont.resume(intention)
            } else {
                res?.errMsg?.let {
                    ToastUtils.show(it)
                }
                // On failure the unchanged model value is returned; for example, it stays true if
                // it was true.
                cont.resume(model?.intention ?: false)
            }
        }
    }

    /**
     * Receives 0 from taskTv and 1 from examTv.
     */
    private fun showKpiSop(showDefaultTab: Int) {
        (context as? FragmentActivity)?.let { a ->
            val sop = planModel?.self_plan_info?.sop?.data
            val kpi = planModel?.self_plan_info?.kpi?.data
            // The dialog gets the current state. Its first callback runs the same server toggle on
            // planModel, so a change made there also updates this view and the model.
            val intention = planModel?.intention ?: false
            val dialog = SopKpiDialogFragment.newInstance(
                sop,
                kpi,
                showDefaultTab,
                intention,
                { setIntention(planModel) },
                {
                    // Reads planModel when the dialog button is clicked, not when the dialog is
                    // built.
                    val phone = planModel?.self_plan_info?.contact_person_phone ?: ""
                    callPhone(a, phone)
                }
            )
            a.let { dialog.show(it.supportFragmentManager, "SopKpiDialogFragment") }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // If either value is missing, the method returns without posting.
        val intention = planModel?.intention ?: return
        val externalCode = planModel?.plan_id ?: return
        AppEventDispatcher.post(104, externalCode, intention)
    }

    /**
     * Changes only the label text and drawable; it makes no request and leaves the model
     * untouched.
     */
    private fun setIntention(intention: Boolean) {
        if (intention) {
            intentionTv?.text = "已加意向"
            intentionTv?.let {
                it.setDrawableRes(R.drawable.icon_detail_collect_press)
            }
        } else {
            intentionTv?.text = "加入意向"
            intentionTv?.let {
                it.setDrawableRes(R.drawable.icon_detail_collect_normal)
            }
        }
    }
}
