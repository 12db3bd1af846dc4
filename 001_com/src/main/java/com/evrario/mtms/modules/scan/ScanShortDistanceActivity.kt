package com.evrario.mtms.modules.scan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogFactory
import com.evrario.lib_recyclerview_adapter.core.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.core.ItemViewHolder
import com.evrario.lib_recyclerview_adapter.core.ViewTypeDelegate
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.config.AppInitializer
import com.evrario.mtms.config.ConfigListener
import com.evrario.mtms.lifecycle.ActivityTracker
import com.evrario.mtms.model.AppConfigModel
import com.evrario.mtms.model.ScanOrderShortDistanceItemModel
import com.evrario.mtms.model.WayShortDistanceListModel
import com.evrario.mtms.network.task.DelShortDistanceTask
import com.evrario.mtms.network.task.GetShortDistanceListTask
import com.evrario.mtms.network.task.HandOverCodeTask
import com.evrario.mtms.network.task.ScanShortDistanceTask
import com.evrario.mtms.network.task.SealedResponseResultStatus
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.util.bindClick
import com.evrario.scan.ScanCallback
import com.evrario.scan.ScanFragment
import com.evrario.scan.ScannerOption
import com.evrario.scan.result.ScanResult
import lib.common.network.NetworkHelper
import lib.common.ui.toast.core.ToastUtils
import lib.dimen.util.dp2px
import lib.view.kit.ext.hide
import lib.view.kit.ext.setup
import lib.view.kit.ext.show
import lib.view.kit.ext.updatePadding
import lib.view.text.style.color.res.ViewTintUtils
import kotlin.math.abs

/**
 * 类描述：扫描运输码
 */
class ScanShortDistanceActivity : BaseActivity(), ScanCallback, ConfigListener {

    /**
     * Extra keys shared by start() and parseIntent(); both sides must use the same strings.
     */
    companion object {
        private const val INTENT_TASK_ID = "TASK_ID"
        private const val INTENT_SCAN_TYPE = "SCAN_TYPE"

        fun start(
            context: Context,
            taskID: String,
            scanType: ScanType
        ) {
            val intent = Intent(context, ScanShortDistanceActivity::class.java)
            intent.putExtra(INTENT_TASK_ID, taskID)
            intent.putExtra(INTENT_SCAN_TYPE, scanType)
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var scanning = true
    /**
     * Allows the scanner's own flash-on request to be mirrored once; after the first time, only
     * the user's button toggles the light.
     */
    private var autoLightedOn: Boolean = true
    private var needResumeScanAfterBottomSheetDismiss = false
    /**
     * Falls back to 500 ms until a config is loaded; onConfigUpdated replaces it, and it only
     * reaches the scanner on the next resumeScan().
     */
    private var scanPeriod = AppInitializer.currentConfig()?.scanPeriod() ?: 500L

    private val screenWidth: Int by lazy { NetworkRequester.screenWidth(this) }
    private val screenHeight: Int by lazy { NetworkRequester.screenHeight(this) }

    private lateinit var scanType: ScanType
    private lateinit var taskID: String
    private lateinit var scannerOption: ScannerOption
    private lateinit var scannerFragment: ScannerFragment
    private lateinit var totalModel: WayShortDistanceListModel
    private var inputDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_scan_short_distance_activity)
        // The config listener is registered before setupScanner() so a config fetched there is
        // delivered to onConfigUpdated.
        ActivityTracker.attach(this)
        AppInitializer.addConfigListener(this)
        parseIntent()
        setupScanner()
        bindViews()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy() so no config update reaches a destroyed activity.
        AppInitializer.removeConfigListener(this)
        super.onDestroy()
    }

    override fun onBackPressedHandled(): Boolean {
        finish()
        return true
    }

    override fun onFlashLightStateChanged(isOn: Boolean) {
        // Acts only when the light turns on, the button is not already selected and the auto
        // switch has not been used yet.
        if (isOn && !findViewById<TextView>(ViewIds.flashLightTv)!!.isSelected && autoLightedOn) {
            autoLightedOn = false
            findViewById<TextView>(ViewIds.flashLightTv)?.isSelected = true
            scannerFragment.setFlashLight(true)
        }
    }

    override fun onScanResult(result: ScanResult): Boolean {
        // Results are ignored while scanning is false (paused for a dialog or request); only an
        // image result is consumed with true.
        when {
            scanning -> when (result) {
                is ScanResult.Code -> {
                    dispatchScanResult(result.content())
                }
                is ScanResult.Image -> {
                    stopProgress()
                    ToastUtils.showInfo("请选择二维码图片")
                    return true
                }
            }
        }
        return false
    }

    override fun isScanEnabled(): Boolean {
        return true
    }

    override fun onConfigUpdated(model: AppConfigModel) {
        scanPeriod = model.scanPeriod()
    }

    override fun onScannerRefresh() {
        super<ScanCallback>.onScannerRefresh()
    }

    private fun parseIntent() {
        // A missing or wrong-typed extra falls back to WaybillCode; a missing task id becomes an
        // empty string.
        this.scanType = intent.getSerializableExtra(INTENT_SCAN_TYPE) as? ScanType ?: ScanType.WaybillCode
        this.taskID = intent.getStringExtra(INTENT_TASK_ID) ?: ""
    }

    private fun setupScanner() {
        val scanTop = dp2px(screenWidth * 0.79f)
        val scanTypeTop = dp2px(NetworkRequester.statusBarHeight(this))
        val scanAreaHeight = dp2px(screenHeight * 0.22f)
        // abs() of the same value makes the initial frame square, scanTop by scanTop.
        val scanAreaWidth = abs(scanTop)

        val builder = ScannerOption.Builder()
        builder.scanMode(ScannerOption.ScanMode.Mix)
        builder.scanTypeText(this.scanType.label())
        builder.hintText("")
        builder.textSize(12)
        builder.scanTypeOffset(scanTypeTop)
        builder.showScanTypeBackground(false)
        builder.scanTypeBackgroundColor(Color.TRANSPARENT)
        builder.frameSize(scanTop, scanAreaWidth)
        builder.frameColor(0)
        builder.frameTop(scanAreaHeight)
        builder.frameImage(ScannerOption.Image.Res(R.drawable.img_scan))
        // The scan area leaves out the bottom 100 dp of the screen.
        builder.scanRect(Rect(0, 0, screenWidth, screenHeight - NetworkRequester.toPx(this, 100f)))
        scannerOption = builder.build()

        val fragment = ScanFragment.attach(
            this,
            ScannerFragment::class.java,
            R.id.scanCodeFl
        )
        fragment.setScanCallback(this)
        fragment.setScannerOption(scannerOption)
        // The cast holds because attach() was given ScannerFragment::class.java.
        scannerFragment = fragment as ScannerFragment

        // The fetched config arrives through onConfigUpdated, since this activity is already a
        // listener.
        if (AppInitializer.currentConfig() == null) {
            AppInitializer.fetchConfig()
        }
    }

    private fun bindViews() {
        findViewById<TextView>(ViewIds.flashLightTv)?.run {
            isSelected = false
            setOnClickListener {
                isSelected = !isSelected
                scannerFragment.setFlashLight(isSelected)
            }
        }
        // The selected state of deleteTv is the delete-mode flag read by isDeleteMode().
        findViewById<TextView>(ViewIds.deleteTv)?.run {
            isSelected = false
            bindClick {
                isSelected = !isSelected
            }
        }
        updateScanTypeUi()
    }

    private fun isDeleteMode() = findViewById<TextView>(ViewIds.deleteTv)?.isSelected ?: false

    private fun pauseScan() {
        scanning = false
        scannerFragment.pauseScanning()
    }

    private fun resumeScan() {
        scanning = true
        scannerFragment.resumeScanning()
        // The period is reapplied on every resume so a config update takes effect at the next
        // resume.
        scannerFragment.setScanPeriod(scanPeriod)
    }

    /**
     * Scanning is resumed only after a non-null list arrives; a failure shows the error group
     * whose reload button calls this again.
     */
    private fun loadOrderList() {
        startProgress()
        NetworkRequester.request(
            this,
            GetShortDistanceListTask.Parameters(taskID),
            GetShortDistanceListTask::class.java
        ) {
            onSuccess { response ->
                findViewById<Group>(ViewIds.errorGroup)?.hide()
                response.data.let { model ->
                    if (model == null) {
                        ToastUtils.showError("数据错误")
                        return@onSuccess
                    }
                    scannerFragment.actionView()?.text = "一键接驳"
                    scannerFragment.actionView()?.visibility = if (model.easy_shuttle == true) View.VISIBLE else View.GONE
                    showWayInfo(model)
                    findViewById<TextView>(ViewIds.completeTv)?.setOnClickListener {
                        finish()
                    }
                    resumeScan()
                }
            }
            onFailed { _, _ ->
                findViewById<Group>(ViewIds.errorGroup)?.show()
                findViewById<TextView>(ViewIds.reloadTv)?.setOnClickListener {
                    loadOrderList()
                }
            }
            onEnd {
                stopProgress()
            }
        }
    }

    private fun showInputDialog() {
        // The dialog is built once and reused; its dismiss listener resumes scanning after a
        // manual entry.
        if (inputDialog == null) {
            inputDialog = LoadingDialog(
                this,
                "输入运单号",
                "输入运单号"
            ) { checkAndSubmitCodeImpl(it, true) }.apply {
                setOnDismissListener {
                    if (needResumeScanAfterBottomSheetDismiss) {
                        resumeScan()
                    }
                }
            }
        }
        pauseScan()
        // Set on every show so that dismissing the dialog, by cancel or after a successful submit,
        // resumes the scanner.
        needResumeScanAfterBottomSheetDismiss = true

        inputDialog?.show()
    }

    private fun showConfirmDialog(
        title: String?,
        onCancel: () -> Unit,
        onConfirm: () -> Unit,
        confirmText: String = "确定"
    ) {
        val builder = DialogFactory.create(this)
        builder.noTitle()
        builder.message(title.orEmpty())
        builder.addButton(
            DialogButton(
                "取消",
                DialogButtonStyle.Cancel
            ) {
                // Each button runs its callback before dismissing the dialog.
                onCancel()
                it.dismiss()
            })
        builder.addButton(
            DialogButton(
                confirmText,
                DialogButtonStyle.Confirm
            ) {
                onConfirm()
                it.dismiss()
            })
        val dialog = builder.build()
        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun showWayInfo(model: WayShortDistanceListModel) {
        // totalModel is first set here; checkAndSubmitCodeImpl reads it to find cancelled orders.
        totalModel = model
        orderAdapter?.setData(model.orderList)
        findViewById<TextView>(ViewIds.countTv)?.text = "件数 ${model.scanningCount}"
        // The name view is hidden, though its text is still kept up to date.
        findViewById<TextView>(ViewIds.nameTv)!!.visibility = View.GONE
        findViewById<TextView>(ViewIds.nameTv)?.text = "发起人：${model.contact_name} ${model.contact_phone}"
    }

    private fun updateScanTypeUi() {
        scannerFragment.scanTypeView()?.text = this.scanType.label()
        when (scanType) {
            ScanType.WaybillCode -> {
                setupOrderList()
                findViewById<TextView>(ViewIds.inputTv)?.show()
                findViewById<TextView>(ViewIds.inputTv)?.setOnClickListener {
                    showInputDialog()
                }
                val bottomCodeLayout = findViewById<ConstraintLayout>(ViewIds.bottomCodeLayout)
                val params = bottomCodeLayout?.layoutParams as? ConstraintLayout.LayoutParams
                // Ratio width:(height - width); on a 1080 x 2340 screen this is "1080:1260", so at
                // full width the layout takes the height left below a square of screen width.
                params?.dimensionRatio =
                    "${NetworkRequester.screenWidth(this)}:${NetworkRequester.screenHeight(this) - NetworkRequester.screenWidth(
                        this
                    )}"
                bottomCodeLayout?.layoutParams = params
                bottomCodeLayout?.show()
                // 按底部列表的位置重新计算取景框
                bottomCodeLayout?.post {
                    scannerOption.setFrameWidth(dp2px(NetworkRequester.screenWidth(this) * 0.87f))
                    // The frame height is 48% of its width, a wide frame for waybill barcodes.
                    scannerOption.setFrameHeight(0.48f * scannerOption.getFrameWidth())
                    // Centres the frame in the space above the bottom list (its top minus 120 dp,
                    // the frame height and the status bar), then shifts it down by 39 dp.
                    scannerOption.setFrameTop(
                        dp2px(
                            ((findViewById<ConstraintLayout>(ViewIds.bottomCodeLayout)!!.top - NetworkRequester.toPx(
                                this,
                                120f
                            ))
                                    - NetworkRequester.toPx(
                                this,
                                scannerOption.getFrameHeight().toFloat()
                            )
                                    - NetworkRequester.statusBarHeight(this)
                                    ) / 2 + NetworkRequester.toPx(this, 39f)
                        )
                    )
                    scannerOption.setFrameImage(ScannerOption.Image.Res(R.drawable.img_scan_waybill))
                    // In waybill mode only the upper half of the screen is scanned, since the list
                    // covers the rest.
                    scannerOption.setScanRect(
                        Rect(
                            0,
                            0,
                            NetworkRequester.screenWidth(this),
                            NetworkRequester.screenHeight(this) / 2
                        )
                    )
                }
                // Loading the list is what resumes scanning in this mode.
                loadOrderList()
            }

            ScanType.HandOverCode -> {
                findViewById<TextView>(ViewIds.inputTv)?.hide()
                findViewById<ConstraintLayout>(ViewIds.bottomCodeLayout)?.hide()
                findViewById<ConstraintLayout>(ViewIds.skillMenuLayout)?.updatePadding(
                    bottom = NetworkRequester.toPx(
                        this,
                        40f
                    )
                )
                // 交接码模式使用全屏的取景框
                findViewById<ConstraintLayout>(ViewIds.skillMenuLayout)?.post {
                    // Recomputes the same full-screen frame that setupScanner() builds.
                    val scanTop = dp2px(screenWidth * 0.79f)
                    val scanAreaHeight = dp2px((screenHeight * 0.22f).toInt())
                    val scanAreaWidth = abs(scanTop)

                    scannerOption.setFrameWidth(dp2px(NetworkRequester.screenWidth(this) * 0.87f))
                    scannerOption.setFrameHeight(scanAreaWidth.toFloat())
                    scannerOption.setFrameTop(scanAreaHeight)
                    scannerOption.setFrameImage(ScannerOption.Image.Res(R.drawable.img_scan))
                    scannerOption.setScanRect(Rect(0, 0, screenWidth, screenHeight - NetworkRequester.toPx(this, 100f)))
                }
            }
        }
    }

    private fun submitHandOverCode(code: String) {
        startProgress()
        val params = HandOverCodeTask.Parameters(taskID, code)
        NetworkHelper.of(this).execute(params, HandOverCodeTask::class.java) {
            stopProgress()
            when (val status = it.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    // A hand-over code that is accepted switches to waybill mode;
                    // updateScanTypeUi() then loads the list, which resumes scanning.
                    this.scanType = ScanType.WaybillCode
                    updateScanTypeUi()
                }

                is SealedResponseResultStatus.ResultError -> {
                    ToastUtils.showError(status.errMsg)
                    resumeScan()
                }
            }
        }
    }

    private fun checkAndSubmitCodeImpl(code: String, isFromDialog: Boolean = false) {
        // In delete mode every code needs confirmation first.
        if (isDeleteMode()) {
            ScanTracker.ScanTrackerEvents.track(ScanTracker.ScanTrackerSource.Scanner)
            showConfirmDialog(
                title = "确认删除吗？",
                onCancel = {
                    if (!isFromDialog) {
                        // From the input dialog the scanner stays paused; the dialog's dismiss
                        // listener resumes it.
                        resumeScan()
                    }
                },
                onConfirm = {
                    deleteShortDistanceImpl(code, isFromDialog)
                }
            )
        } else {
            // Matched by outOrderId against orders already in the list that are flagged cancelled;
            // such an order needs explicit confirmation before it is added.
            val canceledOrder =
                totalModel.orderList?.firstOrNull { it.isCancelled == true && it.outOrderId == code }
            if (canceledOrder != null) {
                ScanTracker.ScanTrackerEvents.track(ScanTracker.ScanTrackerSource.Error)
                showConfirmDialog(
                    title = "该订单已取消，请与云帆调度确认是否运输",
                    onCancel = {
                        resumeScan()
                    },
                    onConfirm = {
                        addShortDistanceImpl(code, isFromDialog)
                    },
                    confirmText = "确认运输"
                )
            } else {
                addShortDistanceImpl(code, isFromDialog)
            }
        }
    }

    private fun deleteShortDistanceImpl(code: String, isFromDialog: Boolean) {
        startProgress()
        NetworkRequester.request(
            this,
            DelShortDistanceTask.Parameters(taskID, code),
            DelShortDistanceTask::class.java
        ) {
            onSuccess {
                ScanTracker.ScanTrackerEvents.track(ScanTracker.ScanTrackerSource.Scanner)
                // A response without data leaves the list as it was.
                it.data?.let { data -> showWayInfo(data) }
                if (isFromDialog) {
                    // From the dialog, dismissing it triggers the resume through its dismiss
                    // listener; otherwise scanning resumes here.
                    inputDialog?.dismiss()
                } else {
                    resumeScan()
                }
            }
            onFailed { _, msg ->
                handleDeleteResultImpl(isFromDialog, msg)
            }
            onEnd {
                stopProgress()
            }
        }
    }

    /**
     * Shared error path for delete failures and for add responses without data: errors go into the
     * dialog when it is open, otherwise to a toast followed by a resume.
     */
    private fun handleDeleteResultImpl(isFromDialog: Boolean, msg: String) {
        if (isFromDialog) {
            inputDialog?.showError(msg)
        } else {
            ToastUtils.showError(msg)
            resumeScan()
        }
    }

    private fun handleAddResultImpl(
        order: WayShortDistanceListModel?,
        isFromDialog: Boolean,
        code: String
    ) {
        // A successful response without data is handled as a failure.
        if (order == null) {
            handleDeleteResultImpl(isFromDialog, "数据错误")
            return
        }
        ScanTracker.ScanTrackerEvents.track(ScanTracker.ScanTrackerSource.Scanner)
        ToastUtils.showInfo("运单 $code 添加成功")
        showWayInfo(order)
        if (isFromDialog) {
            inputDialog?.dismiss()
        } else {
            resumeScan()
        }
    }

    private fun addShortDistanceImpl(code: String, isFromDialog: Boolean) {
        startProgress()
        NetworkRequester.request(
            this,
            ScanShortDistanceTask.Parameters(taskID, code),
            ScanShortDistanceTask::class.java
        ) {
            onSuccess {
                handleAddResultImpl(it.data, isFromDialog, code)
            }
            // Failures mirror handleDeleteResultImpl: the dialog shows the message, or a toast is
            // shown and scanning resumes.
            onFailed { _, msg ->
                ScanTracker.ScanTrackerEvents.track(ScanTracker.ScanTrackerSource.Error)
                if (isFromDialog) {
                    inputDialog?.showError(msg)
                } else {
                    ToastUtils.showError(msg)
                    resumeScan()
                }
            }
            onEnd {
                stopProgress()
            }
        }
    }

    private fun dispatchScanResult(code: String) {
        when (this.scanType) {
            ScanType.WaybillCode -> {
                checkAndSubmitCodeImpl(code)
            }

            ScanType.HandOverCode -> {
                submitHandOverCode(code)
            }

            else -> {}
        }
    }

    private var orderAdapter: BaseRecyclerAdapter<ScanOrderShortDistanceItemModel>? = null
    /**
     * The adapter is created once; later calls only attach it to the RecyclerView again.
     */
    private fun setupOrderList() {
        if (orderAdapter == null) {
            orderAdapter = object : BaseRecyclerAdapter<ScanOrderShortDistanceItemModel>(this) {
                override fun onBindData(
                    viewHolderKt: ItemViewHolder,
                    data: ScanOrderShortDistanceItemModel,
                    position: Int,
                    size: Int,
                    type: Int
                ) {
                    super.onBindData(viewHolderKt, data, position, size, type)
                    val itemView = viewHolderKt.itemView
                    (itemView.layoutParams as? RecyclerView.LayoutParams
                        ?: RecyclerView.LayoutParams(-1, -2)).let {
                        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, forced on
                        // every bind.
                        it.width = -1
                        it.height = -2
                        itemView.layoutParams = it
                    }

                    itemView.findViewById<TextView>(ViewIds.orderIDTv)?.text =
                        data.outOrderId
                    // Cancelled orders are drawn in gray, all others in white.
                    val color = if (data.isCancelled == true) {
                        R.color.gray_666
                    } else {
                        R.color.white
                    }
                    itemView.findViewById<TextView>(ViewIds.orderIDTv)?.run {
                        ViewTintUtils.setTextColorRes(
                            this,
                            itemView.context,
                            color
                        )
                    }
                    itemView.findViewById<TextView>(ViewIds.orderIDTv)?.setOnLongClickListener { view ->
                        itemView.context?.let { context ->
                            NetworkRequester.copyToClipboard(
                                context,
                                (view as? TextView)?.text.toString()
                            )
                        }
                        ToastUtils.showInfo("运单号已复制")
                        // Returning false leaves the long click unconsumed after the copy.
                        false
                    }
                    itemView.findViewById<TextView>(ViewIds.ziMuLabelTv)
                        ?.visibility = if (data.isSingle == true) View.GONE else View.VISIBLE
                    // The tick is hidden only when isScanning is explicitly false; null keeps it
                    // visible.
                    itemView.findViewById<ImageView>(ViewIds.okIv)
                        ?.visibility = if (data.isScanning == false) View.GONE else View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.newLabelTv)
                        ?.visibility = if (data.is_new == true) View.VISIBLE else View.GONE
                    itemView.findViewById<TextView>(ViewIds.canCleLabelTv)
                        ?.visibility = if (data.isCancelled == true) View.VISIBLE else View.GONE
                    itemView.findViewById<TextView>(ViewIds.countLabelTv)!!.text = "${data.orderNum}件"
                    // A null or zero orderNum hides the count label.
                    itemView.findViewById<TextView>(ViewIds.countLabelTv)
                        ?.visibility = if ((data.orderNum ?: 0) > 0) View.VISIBLE else View.GONE
                }
            }.also {
                it.setViewTypeDelegate(object : ViewTypeDelegate {
                    override fun layoutRes(viewType: Int): Int =
                        R.layout.view_scan_order_short_distance_item
                })
                it.setEmptyLayout(R.layout.empty_view_order_none)
            }
        }
        findViewById<RecyclerView>(ViewIds.codeRecyclerView)?.apply {
            setup()
        }
        findViewById<RecyclerView>(ViewIds.codeRecyclerView)?.adapter = orderAdapter
    }
}
