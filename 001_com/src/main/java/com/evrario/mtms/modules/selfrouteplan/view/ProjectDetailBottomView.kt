/*
 * Drives the bottom action bar of a project or route detail screen: one of the two bind methods
 * copies the model's SOP/KPI data, contact phone and id into shared fields and wires the buttons.
 * The phone button dials and records the id as connected, and the task/exam buttons open an
 * SOP/KPI dialog. For projects, the join button runs a network sign request wrapped in a
 * suspending call, which updates both the label and project.signed. When the view detaches, the
 * project's final signed state is posted as an event.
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
import com.evrario.mtms.main.home.ModuleInitializer
import com.evrario.mtms.model.EscortProjectModel
import com.evrario.mtms.model.EscortRouteModel
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.model.KpiDataModel
import com.evrario.mtms.model.SopDataModel
import com.evrario.mtms.model.SopKpiModel
import com.evrario.mtms.modules.orderdetail.SopKpiDialogFragment
import com.evrario.mtms.modules.selfrouteplan.task.EscortSupplySignTask
import com.evrario.mtms.lifecycle.view.CoroutineViewUtils
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.onSafeClick
import com.evrario.mtms.utils.callPhone
import com.evrario.mtms.utils.setVisible
import kotlinx.android.synthetic.main.view_project_detail_bottom.view.*
import lib.common.utils.view.clearState
import lib.common.utils.view.resetState
import lib.common.utils.view.setDrawableRes
import com.evrario.mtms.util.ToastUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ProjectDetailBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Set by both bind methods, and the buttons that read it are only wired inside those methods,
     * so it is never read unset.
     */
    private lateinit var itemType: ItemType
    /**
     * Only bindData assigns this; it supplies the dialog's signed flag and the event posted on
     * detach.
     */
    private var escortProject: EscortProjectModel? = null
    private var sopData: SopKpiModel<SopDataModel>? = null
    private var kpiData: SopKpiModel<KpiDataModel>? = null
    /**
     * Read when clicked rather than when bound, so a later bind changes what an already wired
     * phone button dials.
     */
    private var contactPhone: String? = null
    private var itemId: String? = null

    init {
        View.inflate(context, R.layout.view_project_detail_bottom, this)
    }

    /** 绑定押运项目 */
    fun bindData(type: ItemType, project: EscortProjectModel) {
        this.itemType = type
        this.escortProject = project
        sopData = project.sop
        kpiData = project.kpi
        contactPhone = project.contact_phone
        itemId = project.item_id

        // 强制重置意向按钮的状态
        intentionTv?.resetState()

        // 设置签约状态到编辑文本
        val signed = project.signed == true
        // The label is drawn from the model first so it is right before any sign request finishes.
        setSignedTv(signed)
        // The Boolean returned by signProject is discarded here; only the label and model updates
        // inside it matter.
        intentionTv?.onSafeClick {
                CoroutineViewUtils.launch(this@ProjectDetailBottomView) {
                    signProject(project)
                }
            }

        // 事件监听
        bindActions()
        bindPhoneText()
    }

    /** 绑定路线 */
    fun bindRoute(type: ItemType, route: EscortRouteModel) {
        this.itemType = type
        sopData = route.sop
        kpiData = route.kpi
        contactPhone = route.route_leader_phone
        itemId = route.route_id

        // 路线没有意向状态
        intentionTv?.clearState()

        // 事件监听
        bindActions()
        bindPhoneText()
    }

    /** 签约押运项目, checked 表示是否需要签约 */
    private suspend fun signProject(project: EscortProjectModel?) = suspendCoroutine<Boolean> { continuation ->
        val checked = !(project?.signed ?: false)
        // A null project sends an empty id.
        val param = EscortSupplySignTask.Parameters(project?.item_id ?: "", checked)
        // The loading indicator appears only when the hosting context is a BaseActivity.
        val baseActivity = context as? BaseActivity
        baseActivity?.showLoading()
        NetworkRequester.request(
            context, param,
            EscortSupplySignTask::class.java
        ) {
            onSuccess {
                // A response counts as success only when data.success is exactly true; a null data
                // is treated as failure.
                if (it.data?.success == true) {
                    ToastUtils.show(it.errMsg ?: "操作成功")
                    setSignedTv(checked)
                    project?.signed = checked
                    // Each branch resumes exactly once, with the new state on success and the
                    // unchanged model state otherwise, so callers always receive the project's
                    // current signed value.
                    continuation.resume(checked)
                } else {
                    ToastUtils.show(it.errMsg ?: "操作失败")
                    continuation.resume(project?.signed == true)
                }
            }

            onFailed { _, errorMsg ->
                ToastUtils.show(errorMsg)
                continuation.resume(project?.signed == true)
            }
            // Hides the loading indicator shown before the request.
            onEnd {
                baseActivity?.hideLoading()
            }
        }
    }

    /** 监听多个操作 */
    private fun bindActions() {
        // 拨打电话
        phoneFl?.onSafeClick {
            // A null phone is passed on as an empty string.
            val phone = contactPhone ?: ""
            callPhone(context, phone)
            // With no id the call still happens, but nothing is marked or posted.
            itemId?.let { id ->
                ModuleInitializer.markConnected(id)
                AppEventDispatcher.post(112, id)
            }
            // Refreshes the "called" marker now that markConnected has recorded this id.
            bindPhoneText()
        }
        // 任务、SOP、项目分项
        taskTv?.onSafeClick {
            // The number is passed to the dialog as currentIndex.
            showSopKpiDialog(0, itemType)
        }
        examTv?.onSafeClick {
            showSopKpiDialog(1, itemType)
        }
    }

    /** 显示SOP & KPI的dialog */
    private fun showSopKpiDialog(currentIndex: Int, type: ItemType) {
        (context as? FragmentActivity)?.let { activity ->
            SopKpiDialogFragment.newInstance(
                sopData?.data, kpiData?.data, currentIndex = currentIndex,
                isCurrentSigned = escortProject?.signed == true,
                signBlock = {
                    if (type == ItemType.Route) false else signProject(escortProject)
                },
                callBlock = {
                    callPhone(activity, contactPhone ?: "")
                },
                itemType = type
            ).show(activity.supportFragmentManager, "SopKpiDialogFragment")
        }
    }

    /** 绑定"已拨打电话"的文本提示 */
    private fun bindPhoneText() {
        // With a null id the marker's visibility is left as it was.
        itemId?.let { id ->
            tvHasPhone?.setVisible(ModuleInitializer.isConnected(id))
        }
    }

    /** 设置签约意向 */
    private fun setSignedTv(signed: Boolean) {
        // The text, color and icon switch together between the two states.
        if (signed) {
            intentionTv?.text = "取消加入"
            intentionTv?.setTextColor(DensityUtils.getColor(R.color.gray_666))
            intentionTv?.setDrawableRes(R.drawable.icon_home_dis_add_gray)
        } else {
            intentionTv?.text = "我要加入"
            intentionTv?.setTextColor(DensityUtils.getColor(R.color.color_005AFF))
            intentionTv?.setDrawableRes(R.drawable.icon_home_add_005aff)
        }
    }

    /** 离开窗口时上报签约意向 */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Posts only when both signed and item_id are non-null, and because signProject writes
        // project.signed, the value sent reflects any change made while attached.
        escortProject?.signed?.let { signed->
            escortProject?.item_id?.let {
                AppEventDispatcher.post(105, it, signed)
            }
        }
    }
}
