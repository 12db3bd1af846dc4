/*
 * Shows the bottom panel of an escort task detail screen: two tabs that open an SOP/KPI dialog,
 * and a slide button that leads the user through arriving at the warehouse. Sliding runs a chain
 * of checks. First comes a contract-signing prompt or a geofence check, then a server query on
 * whether face verification is needed. From there the flow goes either straight to arrival, or to
 * a face SDK check or ID-card capture, with the face result reported back before arrival. bind
 * must run before any interaction, because it stores the task detail, host fragment and completion
 * callback that the later steps read. While attached, the view listens for task updates so that a
 * change to the bound task fires the completion callback.
 */
package com.evrario.mtms.modules.history.view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.config.FaceResultCallback
import com.evrario.mtms.config.TaskViewListener
import com.evrario.mtms.config.ViewLifecycleHelper
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.getDrawable
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.lifecycle.FaceVerifyHelper
import com.evrario.mtms.model.FaceIdResVo
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.model.KpiDataModel
import com.evrario.mtms.model.SopDataModel
import com.evrario.mtms.model.SopKpiModel
import com.evrario.mtms.model.UnBeginCityDeliveryDetailModel
import com.evrario.mtms.modules.myorders.ArriverCameraCaptureActivity
import com.evrario.mtms.modules.myorders.OrderActions
import com.evrario.mtms.modules.myorders.PicType
import com.evrario.mtms.modules.myorders.views.SlideButton
import com.evrario.mtms.modules.orderdetail.SopKpiDialogFragment
import com.evrario.mtms.network.task.EscortFaceVerifyTask
import com.evrario.mtms.network.task.IsNeedEscortFaceVerifyTask
import com.evrario.mtms.network.task.SendEscortFaceVerifyResultTask
import lib.utils.ClickUtils
import lib.utils.ClipboardUtils

/**
 * Implements TaskViewListener so that ViewLifecycleHelper can notify it about task changes while
 * the view is attached.
 */
class EscortDetailBottomView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr), TaskViewListener {

    // Host fragment set by bind; contract signing and ID-card capture are launched from it.
    private var fragment: Fragment? = null

    // Entry point of the arrival flow, reached when the slide button fires its click listener.
    private fun confirmSlide() {
        val act = context as? BaseActivity ?: return
        // Rapid repeat slides are dropped, so overlapping network requests are not started.
        if (ClickUtils.isFastClick(act)) return
        // An unsigned agreement blocks the arrival flow completely: the dialog offers signing, and
        // nothing further runs from this path.
        if (needContractSign(deliveryDetail, "")) {
            DensityUtils.showSurveyDialog(
                act,
                "任务承运协议尚未签署，请签署后继续本次操作", null,
                okText = "立即签署",
                cancelText = "关闭", {}
            ) {
                OrderActions.signContract(fragment!!, act, deliveryDetail?.task_id)
            }
        } else {
            // The geofence result gates the next step; any result other than true, including null,
            // stops the flow silently.
            OrderActions.checkGeofence(act, deliveryDetail?.task_id, deliveryDetail?.switchGroup?.dian_zi_wei_lan_start) {
                if (it == true) checkFaceVerifyRequired(act, deliveryDetail?.task_id)
            }
        }
    }

    // Builds the slide button in code and appends it to the wrapper layout; each call adds one
    // more button.
    private fun addSliderButton() {
        SlideButton(findViewById<LinearLayout>(R.id.sliderBtnWrapper).context).apply {
            text = "右滑到仓"
            setTextColor(DensityUtils.getColor(R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            textStyle = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.gradient_ffba15)
            setOnClickListener { confirmSlide() }
        }.also {
            findViewById<LinearLayout>(R.id.sliderBtnWrapper).addView(it)
        }
    }

    // Fields below are filled by bind and stay null until then; the tab dialog and network steps
    // read them lazily.
    private var deliveryDetail: UnBeginCityDeliveryDetailModel? = null
    private var sopKpi: SopKpiModel<SopDataModel>? = null
    private var kpi: SopKpiModel<KpiDataModel>? = null
    private var routeContactPhone: String? = null
    private var onCompleted: (() -> Unit)? = null

    init {
        // Inflates the panel's child views into this ConstraintLayout, so the findViewById calls
        // that follow resolve against that layout.
        View.inflate(context, R.layout.view_escort_unbegin_detail_bottom, this)
        setBackground(getDrawable(R.color.white))
    }


    // Tab indexes 0 and 1 select which page SopKpiDialogFragment opens on.
    private fun setupTabs() {
        findViewById<TextView>(R.id.taskTv).setOnClickListener {
            showSopKpiDialog(0)
        }
        findViewById<TextView>(R.id.examTv).setOnClickListener {
            showSopKpiDialog(1)
        }
    }

    // Stores the model and its sop, kpi and contact phone parts, then wires the tabs and adds the
    // slide button; a null bean leaves all derived fields null.
    fun bind(bean: UnBeginCityDeliveryDetailModel?, fragment: Fragment, onCompleted: (() -> Unit)?) {
        this.deliveryDetail = bean
        this.sopKpi = bean?.sop
        this.kpi = bean?.kpi
        this.routeContactPhone = bean?.route_contact_phone
        this.onCompleted = onCompleted
        this.fragment = fragment
        setupTabs()
        addSliderButton()
    }

    // The carrier agreement must be signed first when goods sync is on, the agreement is unsigned (0 or 2)
    // and immediate signing is switched on.
    private fun needContractSign(bean: UnBeginCityDeliveryDetailModel?, text: String?): Boolean {
        return bean != null && bean.need_sync_net_goods == 1 && (bean.agreement_status == 0 || bean.agreement_status == 2) && bean.switch_task_sign_contract_now == 1
    }

    // state: 2 when the face check passed, 1 when it failed
    private fun sendFaceVerifyResult(
        act: BaseActivity,
        taskId: String?,
        faceIdResVo: FaceIdResVo?,
        state: Int?,
        deltaNo: String?,
        faceType: String?
    ) {
        // The loading indicator is hidden in onEnd, so it closes after both success and failure.
        act.showLoading()
        NetworkRequester.request(
            act,
            SendEscortFaceVerifyResultTask.Parameter(
                taskId,
                faceIdResVo?.orderNo,
                System.currentTimeMillis().toString(),
                0,
                state,
                deltaNo,
                faceType
            ),
            SendEscortFaceVerifyResultTask::class.java,
            {
                onSuccess {
                    // Only a passing result (state 2) continues to arrival; a failed result is
                    // reported to the server and the flow stops there.
                    if (state == 2) OrderActions.arriveWarehouse(act, taskId)
                }
                onFailed { _, msg ->
                    ToastUtils.show(msg)
                }
                onEnd {
                    act.hideLoading()
                }
            }
        )
    }

    private fun showSopKpiDialog(tabIndex: Int) {
        // Uses the FragmentActivity's fragment manager; if the context is some other type, no
        // dialog is shown.
        val act = context as? FragmentActivity
        act?.let { context ->
            SopKpiDialogFragment.newInstance(
                sopKpi?.data,
                kpi?.data,
                tabIndex,
                false,
                { false },
                {
                    // The dialog's copy action puts the route contact phone on the clipboard.
                    ClipboardUtils.copyText(
                        context,
                        routeContactPhone ?: ""
                    )
                }, ItemType.Route
            )
                .show(context.supportFragmentManager, "SopKpiDialogFragment")
        }
    }

    // Fetches the face verification session data after the server has said a face check is
    // required.
    private fun requestEscortFaceVerify(act: BaseActivity, taskId: String?) {
        act.showLoading()
        NetworkRequester.request(
            act,
            EscortFaceVerifyTask.Parameter(),
            EscortFaceVerifyTask::class.java,
            {
                onSuccess {
                    it.data?.let { escortFaceVerifyModel ->
                        if (escortFaceVerifyModel.checkFirst == true) {
                            startFaceSdkFlow(escortFaceVerifyModel.getFaceIdResVo, act, taskId)
                        } else {
                            ArriverCameraCaptureActivity.start(
                                fragment ?: return@onSuccess,
                                act,
                                PicType.IDCARDBACK,
                                taskId,
                                "0",
                                deliveryDetail?.project_id
                            )
                        }
                    }
                }
                onFailed { _, msg ->
                    ToastUtils.show(msg)
                }
                onEnd {
                    act.hideLoading()
                }
            }
        )
    }

    private fun startFaceSdkFlow(
        faceIdResVo: FaceIdResVo?,
        act: BaseActivity,
        taskId: String?
    ) {
        // The bundle carries the SDK input built from the server session fields, together with the
        // app id and licence from FaceVerifyHelper, plus language, fail-page and id-card
        // comparison options.
        val params = Bundle()
        val inputData =
            g.n.a.a.l.b.b.a_2(
                faceIdResVo?.faceId,
                faceIdResVo?.orderNo,
                FaceVerifyHelper.getAppId(),
                "1.0.0",
                faceIdResVo?.openApiNonce,
                faceIdResVo?.openApiUserId,
                faceIdResVo?.openApiSign,
                g.n.a.a.l.f.a_2.c.GRADE,
                FaceVerifyHelper.getLicence()
            )
        params.run {
            putSerializable("inputData", inputData)
            putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_zh_cn")
            putBoolean("showFailPage", true)
            putString("compareType", "idCard")
        }

        // Both outcomes report the two strings from the callback to the server; only the state
        // differs, 2 on success and 1 on failure.
        FaceVerifyHelper.startVerify(act, params, object : FaceResultCallback {
            override fun onSuccess(sNo: String?, deltaNo: String?) {
                sendFaceVerifyResult(act, taskId, faceIdResVo, 2, sNo, deltaNo)
            }

            override fun onFail(sNo: String?, deltaNo: String?) {
                sendFaceVerifyResult(act, taskId, faceIdResVo, 1, sNo, deltaNo)
            }

        })
    }

    override fun onOrderRemoved(taskId: String) {
        super.onOrderRemoved(taskId)
    }

    override fun onOrderRefresh(taskId: String) {
        super.onOrderRefresh(taskId)
    }

    // Updates for other tasks are ignored; the completion callback fires only for the task this
    // view is bound to.
    override fun onTaskUpdated(taskId: String) {
        if (deliveryDetail?.task_id != taskId) {
            return
        }
        onCompleted?.invoke()
    }

    // Asks the server whether this task needs escort face verification, passing the current
    // point's cancel status value when there is one.
    fun checkFaceVerifyRequired(activity: BaseActivity, taskId: String?) {
        activity.showLoading()
        NetworkRequester.request(
            activity,
            IsNeedEscortFaceVerifyTask.Parameter(taskId, deliveryDetail?.current_point_cancel_status?.value),
            IsNeedEscortFaceVerifyTask::class.java,
            {
                onSuccess {
                    it.data?.let { isNeedVerifyFaceModel ->
                        if (isNeedVerifyFaceModel.checkFace == true) {
                            requestEscortFaceVerify(activity, taskId)
                        } else {
                            OrderActions.arriveWarehouse(activity, taskId)
                        }
                    }
                }
                onFailed { _, msg ->
                    ToastUtils.show(msg)
                }
                onEnd {
                    activity.hideLoading()
                }
            }
        )
    }

    // Registration is tied to window attachment, so listener callbacks only reach a view that is
    // on screen.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewLifecycleHelper.addListener(this)
    }

    override fun onDetachedFromWindow() {
        // Unregisters before the superclass detaches, so no task update is delivered during
        // teardown.
        ViewLifecycleHelper.removeListener(this)
        super.onDetachedFromWindow()
    }
}
