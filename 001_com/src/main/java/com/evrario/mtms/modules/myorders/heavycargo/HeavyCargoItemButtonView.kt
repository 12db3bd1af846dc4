/*
 * Renders the action area of one heavy-cargo order card and moves the order through its steps with
 * network requests. bind stores the model, wires the contact button and calls updateButtons, which
 * picks one of four view states from the order's state and subtask. Each state shows or hides the
 * same five child views and attaches its own click handler. The slide button leads to slideClick,
 * which sends the arrival check, start train or end train request; the QR code and fetch views
 * lead to unloading-id and complete-fetch requests. Loading indicators and dialogs go through
 * getHostActivity, so they are skipped when the context is not a BaseActivity, while the requests
 * are still sent.
 */
package com.evrario.mtms.modules.myorders.heavycargo

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogFactory
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.config.CheckUtils
import com.evrario.mtms.lifecycle.AppLifecycle
import com.evrario.mtms.model.CheckModel
import com.evrario.mtms.model.HeavyCombineModel
import com.evrario.mtms.model.OrderState
import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.mtms.model.SubTaskState
import com.evrario.mtms.model.SuccessModel
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.model.UnFetchedListModel
import com.evrario.mtms.modules.myorders.MyOrdersActions
import com.evrario.mtms.modules.myorders.OrderDialogs
import com.evrario.mtms.modules.myorders.cache.HeavyCargoOrderCache
import com.evrario.mtms.modules.myorders.cache.ProgressOrderCache
import com.evrario.mtms.modules.myorders.dialog.ContactDialogs
import com.evrario.mtms.modules.myorders.dialog.LogDialogs
import com.evrario.mtms.modules.myorders.dialog.UnFetchedDialogs
import com.evrario.mtms.modules.myorders.views.SlideButton
import com.evrario.mtms.modules.orderdetail.OrderLogActivity
import com.evrario.mtms.modules.scan.ScanPickActivity
import com.evrario.mtms.modules.scan.ScanType
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.HeavyCargoArrivalCheckTask
import com.evrario.mtms.network.task.HeavyCargoArrivalTask
import com.evrario.mtms.network.task.HeavyCargoCompleteFetchTask
import com.evrario.mtms.network.task.HeavyCargoEndTrainTask
import com.evrario.mtms.network.task.HeavyCargoStartTrainTask
import com.evrario.mtms.network.task.UnLoadingIdTask
import com.evrario.mtms.network.task.UnLoadingIdTaskCheck
import com.evrario.mtms.ui.dialog.combine.CombineDialog
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.util.clickWithDebounce
import com.evrario.mtms.utils.getColor
import com.evrario.mtms.utils.request
import lib.ui.view.ext.hide
import lib.ui.view.ext.show
import kotlinx.coroutines.launch

class HeavyCargoItemButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Last result of UnLoadingIdTaskCheck, overwritten on every QR code tap; its groupedTasks
     * decide whether CombineDialog is shown before the unloading id is requested.
     */
    private var combineModel: HeavyCombineModel? = null

    /**
     * Set by bind. slideClick and requestArrivalCheck read switchGroup and stops from here, not
     * from the data captured by the click listener, so a later bind changes what an earlier
     * listener reads.
     */
    var currentModel: ProgressCityDeliveryModel? = null

    init {
        View.inflate(context, R.layout.view_heavy_cargo_item_button_layout, this)
    }

    fun bind(data: ProgressCityDeliveryModel) {
        currentModel = data
        // Attached on every bind with the data passed in, so the contact dialog is built from the
        // model of the latest bind.
        findViewById<LinearLayout>(ViewIds.callLl)?.clickWithDebounce {
            getHostActivity()?.let { activity ->
                DensityUtils.showDialog(activity, ContactDialogs.create(data))
            }
        }
        updateButtons(data)
    }

    private fun updateButtons(data: ProgressCityDeliveryModel) {
        // Branches are tested in order, so state wins over subtask: Completed or Invalid shows the
        // log view whatever the subtask, and Default shows the slide button even if the subtask is
        // UnFetched. If no branch matches, no visibility is changed and the views keep whatever an
        // earlier bind left.
        when {
            data.state == OrderState.Completed || data.state == OrderState.Invalid || data.state == OrderState.InvalidUnComplete -> {//已完成、已失效
                showCompletedState(data)
            }
            data.state == OrderState.Default || data.subtask == SubTaskState.Fetched || data.subtask == SubTaskState.InTransit -> {//未到仓、已取货、在途中
                showSlideButton(data)
            }
            data.subtask == SubTaskState.UnFetched -> {//未取货
                showUnFetchedState(data)
            }
            data.subtask == SubTaskState.Arrived ||data.subtask == SubTaskState.Unloaded -> {//已到仓、已卸货
                showArrivedState(data)
            }
        }
    }

    /**
     * Terminal state: only the log view stays visible, and unlike the other states the contact
     * button is hidden too.
     */
    private fun showCompletedState(data: ProgressCityDeliveryModel) {
        findViewById<LinearLayout>(ViewIds.sliderBtnLl)?.hide()
        findViewById<TextView>(ViewIds.qrCodeTv)?.hide()
        findViewById<LinearLayout>(ViewIds.fetchLl)?.hide()
        findViewById<LinearLayout>(ViewIds.callLl)?.hide()
        findViewById<TextView>(ViewIds.lookLogTv)?.show()

        findViewById<TextView>(ViewIds.lookLogTv)?.clickWithDebounce {
            // Without a task_id the tap does nothing.
            data.task_id?.let {
                OrderLogActivity.start(context, it, TaskType.HeavyCargo)
            }
        }
    }

    /**
     * Arrived or Unloaded: a QR code tap first asks UnLoadingIdTaskCheck whether this task is
     * grouped with others.
     */
    private fun showArrivedState(data: ProgressCityDeliveryModel) {
        findViewById<LinearLayout>(ViewIds.sliderBtnLl)?.hide()
        findViewById<TextView>(ViewIds.qrCodeTv)?.show()
        findViewById<LinearLayout>(ViewIds.callLl)?.show()
        findViewById<LinearLayout>(ViewIds.fetchLl)?.hide()
        findViewById<TextView>(ViewIds.lookLogTv)?.hide()
        findViewById<TextView>(ViewIds.qrCodeTv)?.clickWithDebounce {
            getHostActivity()?.showLoading()
            context.request(
                UnLoadingIdTaskCheck.Parameters(data.task_id?:""), UnLoadingIdTaskCheck::class.java
            ) {
                onSuccess {
                    combineModel = it.data
                    // An empty groupedTasks list goes straight to requestUnloadingId. A null model
                    // or null list compares null with 0, which is false, so it opens CombineDialog
                    // with an empty list.
                    if (combineModel?.groupedTasks?.size == 0) requestUnloadingId(data.task_id ?: "")
                    else getHostActivity()?.let { activity ->
                        // 有合并任务时先展示合并任务列表
                        val builder = CombineDialog.Builder()
                        builder.setTasks(combineModel?.groupedTasks ?: arrayListOf())
                        // The dialog's retry callback requests the unloading id using this card's
                        // own task_id.
                        builder.setOnRetry {
                            requestUnloadingId(data.task_id ?: "")
                        }
                        DensityUtils.showDialog(activity, builder.build())
                    }
                }
                onFailed { _, errMsg ->
                    ToastUtils.show(errMsg)
                }
                onEnd {
                    getHostActivity()?.hideLoading()
                }
            }
        }
    }

    /**
     * UnFetched: the complete-fetch button is enabled only when is_scanning_waybill is true, with
     * null counting as false. Scanning itself goes through ScanPickActivity with the WaybillCode
     * type.
     */
    private fun showUnFetchedState(data: ProgressCityDeliveryModel) {
        findViewById<LinearLayout>(ViewIds.sliderBtnLl)?.hide()
        findViewById<TextView>(ViewIds.qrCodeTv)?.hide()
        findViewById<LinearLayout>(ViewIds.fetchLl)?.show()
        findViewById<TextView>(ViewIds.lookLogTv)?.hide()
        findViewById<LinearLayout>(ViewIds.callLl)?.show()

        //是否是扫运单码状态
        findViewById<TextView>(ViewIds.fetchCompleteTv)?.isEnabled = data.is_scanning_waybill ?: false
        // Completing the fetch needs confirmation. Only the positive button sends
        // requestCompleteFetch, and it dismisses the dialog first.
        findViewById<TextView>(ViewIds.fetchCompleteTv)?.clickWithDebounce {
            getHostActivity()?.let { activity ->
                val builder = DialogFactory.create(activity)
                builder.setTitle("是否完成取货")
                builder.addButton(
                    DialogButton("取消", DialogButtonStyle.Negative) {
                        it.dismiss()
                    }
                )
                builder.addButton(
                    DialogButton("确定", DialogButtonStyle.Positive) {
                        it.dismiss()
                        requestCompleteFetch(data.task_id?:"")
                    }
                )
                DensityUtils.showDialog(activity, builder.build())
            }
        }

        findViewById<TextView>(ViewIds.fetchTv)?.clickWithDebounce {
            // A missing task_id is passed as an empty string, as in the other requests here.
            ScanPickActivity.start(context, data.task_id?:"", ScanType.WaybillCode)
        }
    }

    /**
     * Shows the unloading id returned by the server in a LogDialogs dialog; null data becomes an
     * empty string.
     */
    private fun requestUnloadingId(taskId: String?) {
        getHostActivity()?.showLoading()
        context.request(
            UnLoadingIdTask.Parameters(taskId ?: ""),
            UnLoadingIdTask::class.java
        ) {
            onSuccess {
                getHostActivity()?.let { activity ->
                    DensityUtils.showDialog(activity, LogDialogs.create(it.data ?: ""))
                }
            }
            onFailed { _, errMsg ->
                ToastUtils.show(errMsg)
            }
            onEnd {
                getHostActivity()?.hideLoading()
            }
        }
    }

    /**
     * The text and background below test the same conditions in the same order as updateButtons,
     * so their else branches are not reached from there. callLl is shown, as in the other
     * in-progress states.
     */
    private fun showSlideButton(data: ProgressCityDeliveryModel) {
        findViewById<LinearLayout>(ViewIds.sliderBtnLl)?.show()
        findViewById<LinearLayout>(ViewIds.callLl)?.show()
        findViewById<TextView>(ViewIds.qrCodeTv)?.hide()
        findViewById<LinearLayout>(ViewIds.fetchLl)?.hide()
        findViewById<TextView>(ViewIds.lookLogTv)?.hide()
        // Each label pairs with the request slideClick sends for the same condition: Default with
        // requestArrivalCheck, Fetched with requestStartTrain, InTransit with requestEndTrain.
        val text = when {
            data.state == OrderState.Default -> "右滑到仓"
            data.subtask == SubTaskState.Fetched -> "右滑发车"
            data.subtask == SubTaskState.InTransit -> "右滑到达"
            else -> ""
        }
        val bgResId = when {
            data.state == OrderState.Default -> R.drawable.gradient_ffba15
            data.subtask == SubTaskState.Fetched -> R.drawable.gradient_0091ff
            data.subtask == SubTaskState.InTransit -> R.drawable.gradient_00c55e
            else -> R.drawable.gradient_ffba15
        }
        // A new SlideButton is built on every call. The action is wired through setOnClickListener
        // and runs slideClick with this call's data.
        val slideButton = SlideButton(findViewById<LinearLayout>(ViewIds.sliderBtnLl).context).apply {
            setText(text)
            setTextColor(getColor(R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            textStyle = Typeface.DEFAULT_BOLD
            setGravity(Gravity.CENTER)
            setBackgroundResource(bgResId)
            setOnClickListener { slideClick(data) }
        }
        // Removing the old child first keeps exactly one SlideButton in the container across
        // repeated binds.
        findViewById<LinearLayout>(ViewIds.sliderBtnLl)?.removeAllViews()
        findViewById<LinearLayout>(ViewIds.sliderBtnLl)?.addView(slideButton)
    }

    /**
     * Runs after a successful start train, end train or arrival, and when complete fetch returns
     * null data; both caches are always cleared together.
     */
    private fun clearOrderCaches() {
        HeavyCargoOrderCache.clear()
        ProgressOrderCache.clear()
    }

    /**
     * Default-state step before arriving. When success is true, the check goes straight to
     * handleArrivalCheck. Otherwise MyOrdersActions.handleCheckFailed receives the result and the
     * dian_zi_wei_lan_start switch, and its callback continues to the same handleArrivalCheck.
     */
    private fun requestArrivalCheck(taskId: String) {
        getHostActivity()?.showLoading()
        if (context == null) return

        context.request(
            HeavyCargoArrivalCheckTask.Parameter(taskId), HeavyCargoArrivalCheckTask::class.java
        ) {
            onSuccess {
                if (it.data?.success == true) {
                    handleArrivalCheck(taskId, it.data)
                } else getHostActivity()?.let { activity ->
                    MyOrdersActions.handleCheckFailed(activity, taskId, it.data, currentModel?.switchGroup?.dian_zi_wei_lan_start) {
                        handleArrivalCheck(taskId, it.data)
                    }
                }
            }
            onFailed { _, errMsg ->
                ToastUtils.show(errMsg)
            }
            onEnd {
                getHostActivity()?.hideLoading()
            }
        }
    }

    /**
     * CheckUtils.isPassed chooses between arriving at once and showing
     * OrderDialogs.createArrivalDialog. From the dialog, only a confirm result sends
     * requestArrival; a cancel sends nothing.
     */
    private fun handleArrivalCheck(taskId: String, checkModel: CheckModel?) {
        if (CheckUtils.isPassed(taskId, checkModel?.data)) {
            requestArrival(taskId)
        } else {
            getHostActivity()?.let {
                val dialog = OrderDialogs.createArrivalDialog(it, taskId, checkModel?.data) { isConfirm ->
                    if (isConfirm) requestArrival(taskId)
                }
                DensityUtils.showDialog(it, dialog)
            }
        }
    }

    /**
     * InTransit step. Caches are cleared only when the response reports success true; a false or
     * null success changes nothing and shows no message.
     */
    private fun requestEndTrain(taskId: String) {
        getHostActivity()?.showLoading()
        context.request(
            HeavyCargoEndTrainTask.Parameters(taskId), HeavyCargoEndTrainTask::class.java
        ) {
            onSuccess {
                if (it.data?.success == true) {
                    clearOrderCaches()
                }
            }
            onFailed { _, errMsg ->
                ToastUtils.show(errMsg)
            }
            onEnd {
                getHostActivity()?.hideLoading()
            }
        }
    }

    /**
     * Fetched step, with the same success handling as requestEndTrain.
     */
    private fun requestStartTrain(taskId: String) {
        getHostActivity()?.showLoading()
        context.request(
            HeavyCargoStartTrainTask.Parameters(taskId), HeavyCargoStartTrainTask::class.java
        ) {
            onSuccess {
                if (it.data?.success == true) {
                    clearOrderCaches()
                }
            }
            onFailed { _, errMsg ->
                ToastUtils.show(errMsg)
            }
            onEnd {
                getHostActivity()?.hideLoading()
            }
        }
    }

    /**
     * Last request of the arrival path, reached only through handleArrivalCheck.
     */
    private fun requestArrival(taskId: String) {
        getHostActivity()?.showLoading()
        context.request(
            HeavyCargoArrivalTask.Parameters(taskId), HeavyCargoArrivalTask::class.java
        ) {
            onSuccess {
                if (it.data?.success == true) {
                    clearOrderCaches()
                }
            }
            onFailed { _, errMsg ->
                ToastUtils.show(errMsg)
            }
            onEnd {
                getHostActivity()?.hideLoading()
            }
        }
    }

    /**
     * Here null data means the fetch is complete, so the caches are cleared. Non-null data is
     * passed with the task id to UnFetchedDialogs.create and shown instead, and the caches are
     * left as they are.
     */
    private fun requestCompleteFetch(taskId: String) {
        getHostActivity()?.showLoading()
        context.request(
            HeavyCargoCompleteFetchTask.Parameters(taskId),
            HeavyCargoCompleteFetchTask::class.java
        ) {
            onSuccess {
                if (it.data == null) {
                    clearOrderCaches()
                } else getHostActivity()?.let { activity ->
                    DensityUtils.showDialog(activity, UnFetchedDialogs.create(taskId, it.data))
                }
            }
            onFailed { _, errMsg ->
                ToastUtils.show(errMsg)
            }
            onEnd {
                getHostActivity()?.hideLoading()
            }
        }
    }

    /**
     * Runs in a coroutine launched on the host activity, so nothing happens when the context is
     * not a BaseActivity. The tap is ignored unless AppLifecycle.isReady returns true, and prepare
     * runs before the dispatch. The conditions are in the same order as in showSlideButton, so the
     * request matches the label shown.
     */
    private fun slideClick(data: ProgressCityDeliveryModel) {
        getHostActivity()?.launch {
            if (!AppLifecycle.isReady()) return@launch
            AppLifecycle.prepare()
            val dianziweilanFlag = currentModel?.switchGroup?.dian_zi_wei_lan
            when {
                data.state == OrderState.Default -> {
                    requestArrivalCheck(data.task_id ?: "")
                }
                data.subtask == SubTaskState.Fetched -> {
                    requestStartTrain(data.task_id ?: "")
                }
                data.subtask == SubTaskState.InTransit -> {
                    // 开启电子围栏时先校验第一个站点的位置
                    if (dianziweilanFlag == true) {
                        getHostActivity()?.let {
                            // With the dian_zi_wei_lan switch true, end train is sent only when
                            // MyOrdersActions.checkFence reports true for the first stop's lat and
                            // lng; with no stops, nulls are passed. A false or null switch skips
                            // the check.
                            MyOrdersActions.checkFence(
                                it,
                                currentModel?.stops?.firstOrNull()?.lat,
                                currentModel?.stops?.firstOrNull()?.lng
                            ) { bool ->
                                if (bool) {
                                    requestEndTrain(data.task_id ?: "")
                                }
                            }
                        }
                    } else {
                        requestEndTrain(data.task_id ?: "")
                    }
                }
            }

        }
    }

    /**
     * Returns null when the context is not itself a BaseActivity, for example a ContextWrapper
     * around one, and callers then skip their dialogs and loading indicator.
     */
    private fun getHostActivity(): BaseActivity? {
        return context as? BaseActivity
    }
}
