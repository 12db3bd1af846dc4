/*
 * Drives a camera scan screen for one short-distance transport task, in one of two modes chosen by
 * the launching intent. The hosted ScanFragment reports codes through onScanResult, which passes
 * them on only while the scanning flag is set. In handover mode a scanned code goes to
 * HandOverCodeTask, and success switches the screen to waybill mode. In waybill mode each code is
 * added to, or in delete mode removed from, the task's order list through network tasks, and the
 * returned list model redraws the RecyclerView. pauseScan and resumeScan keep the flag and the
 * fragment in step, and the app config supplies the scan period applied on each resume.
 */
package com.evrario.mtms.modules.scan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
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
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemLayoutProvider
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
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
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.util.dp2px
import com.evrario.mtms.util.getStatusBarHeight
import com.evrario.mtms.util.px2dp
import com.evrario.mtms.utils.click
import com.evrario.scan.ScanCallback
import com.evrario.scan.ScanFragment
import com.evrario.scan.ScannerOption
import com.evrario.scan.result.ScanResult
import lib.ui.view.ext.hide
import lib.ui.view.ext.setupDefaultStyle
import lib.ui.view.ext.show
import lib.ui.view.ext.updatePadding
import kotlin.math.abs

/**
 * 类描述：扫描运输码
 */
class ScanShortDistanceActivity : BaseActivity(), ScanCallback, ConfigListener {

    /**
     * Intent keys shared by start() and parseIntent(), which must stay in step.
     */
    companion object {
        private const val INTENT_TASK_ID = "TASK_ID"
        private const val INTENT_SCAN_TYPE = "SCAN_TYPE"

        /**
         * Launches the screen for one task; scanType travels as a Serializable extra and is read
         * back with getSerializableExtra.
         */
        fun start(
            context: Context,
            taskID: String,
            scanType: ScanType
        ) {
            val intent = Intent(context, ScanShortDistanceActivity::class.java)
            intent.putExtra(INTENT_TASK_ID, taskID)
            intent.putExtra(INTENT_SCAN_TYPE, scanType)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Gates onScanResult: results are handled only while true. pauseScan and resumeScan are the
     * only code that changes it.
     */
    private var scanning = true
    /**
     * One-shot switch: after the ambient-light callback turns the flashlight on once, it stays
     * false and later callbacks do nothing.
     */
    private var autoLightedOn: Boolean = true
    /**
     * Set when the manual-input dialog opens, so that any dismissal of that dialog, including one
     * after a successful submit, restarts scanning. No shown code clears it.
     */
    private var needResumeScanAfterBottomSheetDismiss = false
    /**
     * Falls back to 500 ms until a config is loaded; onConfigChanged replaces it, and it only
     * reaches the scanner on the next resumeScan().
     */
    private var scanPeriod = AppInitializer.currentConfig()?.scanPeriod() ?: 500L

    /**
     * Read lazily from the activity context; setupScanner and the HandOverCode layout block both
     * use these sizes.
     */
    private val screenWidth: Int by lazy { NetworkRequester.getScreenWidth(this) }
    private val screenHeight: Int by lazy { NetworkRequester.getScreenHeight(this) }

    private lateinit var scanType: ScanType
    private lateinit var taskID: String
    private lateinit var scannerOption: ScannerOption
    private lateinit var scannerFragment: ScanFragment
    /**
     * Last list model returned by the server, assigned in showWayInfo; checkAndSubmitCodeImpl
     * tests isInitialized before reading it, because a code can arrive before the first list load
     * succeeds.
     */
    private lateinit var totalModel: WayShortDistanceListModel
    /**
     * Created on first use in showInputDialog and then reused, so its dismiss listener is attached
     * only once.
     */
    private var inputDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_scan_short_distance_activity)
        // The config listener is registered before setupScanner() so a config fetched there is
        // delivered to onConfigChanged.
        ActivityTracker.track(this)
        AppInitializer.addConfigListener(this)
        parseIntent()
        setupScanner()
        bindViews()
    }

    override fun onDestroy() {
        AppInitializer.removeConfigListener(this)
        super.onDestroy()
    }

    /** Activity and ScanCallback both name it: the title bar stays where the fragment puts it. */
    override fun isImmersive(): Boolean = false

    override fun handleBack() {
        finish()
    }

    /**
     * Turns the flashlight on automatically when the callback reports true, but only if the user
     * has not already selected the flashlight button and only the first time this happens.
     */
    override fun onAmbientLightChanged(isOn: Boolean) {
        if (isOn && !findViewById<TextView>(ViewIds.flashLightTv)!!.isSelected && autoLightedOn) {
            autoLightedOn = false
            findViewById<TextView>(ViewIds.flashLightTv)?.isSelected = true
            scannerFragment.switchFlashLight(true)
        }
    }

    /**
     * A Success code goes to dispatchScanResult and the method returns false; a Failure hides the
     * loading indicator, shows a hint and returns true. Nothing is dispatched while scanning is
     * false.
     */
    override fun onScanResult(result: ScanResult): Boolean {
        when {
            scanning -> when (result) {
                is ScanResult.Success -> {
                    dispatchScanResult(result.code)
                }
                is ScanResult.Failure -> {
                    hideLoading()
                    ToastUtils.showInfo("请选择二维码图片")
                    return true
                }
            }
        }
        return false
    }

    override fun onConfigChanged(model: AppConfigModel) {
        scanPeriod = model.scanPeriod()
    }

    private fun parseIntent() {
        // A missing or unreadable scan type falls back to WaybillCode, and a missing task ID
        // becomes an empty string that is still sent in every request.
        this.scanType = intent.getSerializableExtra(INTENT_SCAN_TYPE) as? ScanType ?: ScanType.WaybillCode
        this.taskID = intent.getStringExtra(INTENT_TASK_ID) ?: ""
    }

    private fun setupScanner() {
        // Initial frame sizes from screen pixels: on a 1080 x 2340 screen the frame width is 1080
        // x 0.79 = 853.2 px and its top is 2340 x 0.22 = 514.8 px, both before px2dp conversion.
        val scanTop = px2dp(screenWidth * 0.79f)
        val scanTypeTop = px2dp(getStatusBarHeight(this))
        val scanAreaHeight = px2dp(screenHeight * 0.22f)
        val scanAreaWidth = abs(scanTop)

        val builder = ScannerOption.Builder()
        builder.setMode(ScannerOption.Mode.Mix)
        builder.setTitle(this.scanType.label())
        builder.setDescription("")
        builder.setTitleSize(12)
        builder.setStatusBarHeight(scanTypeTop)
        // The second argument reuses the first value, so the frame starts out square.
        builder.setScanSize(scanTop, scanAreaWidth)
        builder.setCornerColor(0)
        builder.setScanTop(scanAreaHeight)
        builder.setScanImage(ScannerOption.ScanImage.Res(R.drawable.img_scan))
        // Limits detection to the whole width and to the screen height less 100 dp at the bottom.
        builder.setLimitArea(Rect(0, 0, screenWidth, screenHeight - dp2px(this, 100f)))
        scannerOption = builder.build()

        // The fragment is mounted into scanCodeFl and gets this activity as callback and the built
        // option before anything calls pauseScan or resumeScan on it.
        val fragment = ScanFragment.attach(
            this,
            ScanFragment::class.java,
            R.id.scanCodeFl
        )
        fragment.setScanCallback(this)
        fragment.setScannerOption(scannerOption)
        scannerFragment = fragment

        // The fetched config arrives through onConfigChanged, since this activity is already a
        // listener.
        if (AppInitializer.currentConfig() == null) {
            AppInitializer.loadConfig()
        }
    }

    private fun bindViews() {
        findViewById<TextView>(ViewIds.flashLightTv)?.run {
            isSelected = false
            setOnClickListener {
                isSelected = !isSelected
                scannerFragment.switchFlashLight(isSelected)
            }
        }
        findViewById<TextView>(ViewIds.deleteTv)?.run {
            isSelected = false
            click {
                isSelected = !isSelected
            }
        }
        updateScanTypeUi()
    }

    /**
     * Delete mode is just the selected state of deleteTv, toggled by its click handler; if that
     * view is missing, codes are always added.
     */
    private fun isDeleteMode() = findViewById<TextView>(ViewIds.deleteTv)?.isSelected ?: false

    private fun pauseScan() {
        scanning = false
        scannerFragment.pauseScan()
    }

    /**
     * The scan period is pushed on every resume, so a value from onConfigChanged takes effect at
     * the next resume, not straight away.
     */
    private fun resumeScan() {
        scanning = true
        scannerFragment.resumeScan()
        scannerFragment.setScanPeriod(scanPeriod)
    }

    /**
     * Fetches the task's order list; only a successful, non-null response restarts scanning, while
     * a failure shows the error group with a reload button that calls this method again.
     */
    private fun loadOrderList() {
        showLoading()
        NetworkRequester.request(
            this,
            GetShortDistanceListTask.Parameters(taskID),
            GetShortDistanceListTask::class.java
        ) {
            onSuccess { response ->
                findViewById<Group>(ViewIds.errorGroup)?.hide()
                // With null data the handler returns after the toast, so the list and action
                // button stay as they were and scanning is not resumed here.
                response.data.let { model ->
                    if (model == null) {
                        ToastUtils.showError("数据错误")
                        return@onSuccess
                    }
                    scannerFragment.actionView()?.text = "一键接驳"
                    // The fragment's action button is shown only when easy_shuttle is exactly
                    // true; null or false hides it.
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
                hideLoading()
            }
        }
    }

    /**
     * Opens the manual waybill entry dialog. Entered codes go through checkAndSubmitCodeImpl with
     * isFromDialog = true, so results and errors are shown in the dialog instead of toasts.
     */
    private fun showInputDialog() {
        if (inputDialog == null) {
            inputDialog = LoadingDialog(
                this,
                "输入运单号",
                "输入运单号"
            ) { checkAndSubmitCodeImpl(it, true) }.apply {
                // Dismissing the dialog is what restarts the camera after manual entry, since the
                // from-dialog paths never call resumeScan themselves.
                setOnDismissListener {
                    if (needResumeScanAfterBottomSheetDismiss) {
                        resumeScan()
                    }
                }
            }
        }
        // The camera is paused while the dialog is open so scans and typed codes are not handled
        // at the same time.
        pauseScan()
        needResumeScanAfterBottomSheetDismiss = true

        inputDialog?.show()
    }

    /**
     * Builds a two-button dialog; each button runs its callback first and then dismisses the
     * dialog.
     */
    private fun showConfirmDialog(
        title: String?,
        onCancel: () -> Unit,
        onConfirm: () -> Unit,
        confirmText: String = "确定"
    ) {
        val builder = DialogFactory.create(this)
        builder.setMessage(title.orEmpty())
        builder.addButton(
            DialogButton(
                "取消",
                DialogButtonStyle.Negative
            ) {
                onCancel()
                it.dismiss()
            })
        builder.addButton(
            DialogButton(
                confirmText,
                DialogButtonStyle.Positive
            ) {
                onConfirm()
                it.dismiss()
            })
        val dialog = builder.build()
        dialog.show("confirm")
    }

    @SuppressLint("SetTextI18n")
    private fun showWayInfo(model: WayShortDistanceListModel) {
        totalModel = model
        orderAdapter?.setData(model.orderList)
        findViewById<TextView>(ViewIds.countTv)?.text = "件数 ${model.scanningCount}"
        findViewById<TextView>(ViewIds.nameTv)!!.visibility = View.GONE
        findViewById<TextView>(ViewIds.nameTv)?.text = "发起人：${model.contact_name} ${model.contact_phone}"
    }

    /**
     * Applies the current scanType to the title, input button, bottom list and scan frame; it runs
     * at start-up and again after a handover code is accepted.
     */
    private fun updateScanTypeUi() {
        scannerFragment.titleView()?.text = this.scanType.label()
        when (scanType) {
            ScanType.WaybillCode -> {
                setupOrderList()
                findViewById<TextView>(ViewIds.inputTv)?.show()
                findViewById<TextView>(ViewIds.inputTv)?.setOnClickListener {
                    showInputDialog()
                }
                val bottomCodeLayout = findViewById<ConstraintLayout>(ViewIds.bottomCodeLayout)
                val params = bottomCodeLayout?.layoutParams as? ConstraintLayout.LayoutParams
                // Gives the bottom list the space below a square of screen width: on 1080 x 2340
                // the ratio string is "1080:1260".
                params?.dimensionRatio =
                    "${NetworkRequester.getScreenWidth(this)}:${NetworkRequester.getScreenHeight(this) - NetworkRequester.getScreenWidth(
                        this
                    )}"
                bottomCodeLayout?.layoutParams = params
                bottomCodeLayout?.show()
                // 按底部列表的位置重新计算取景框
                bottomCodeLayout?.post {
                    // These assignments run after layout, because they need the final top of
                    // bottomCodeLayout.
                    scannerOption.scanWidth = (px2dp(NetworkRequester.getScreenWidth(this) * 0.87f))
                    scannerOption.scanHeight = 0.48f * scannerOption.scanWidth
                    // Centres the frame in the space above the bottom list less 120 dp, the frame
                    // height and the status bar, then moves it down by 39 dp. Example in px: top
                    // 1080, 120 dp = 360, height 450, status bar 90 gives (1080 - 360 - 450 - 90)
                    // / 2 + 117 = 207.
                    scannerOption.scanTop = (
                        px2dp(
                            ((findViewById<ConstraintLayout>(ViewIds.bottomCodeLayout)!!.top - dp2px(
                                this,
                                120f
                            ))
                                    - dp2px(
                                this,
                                scannerOption.scanHeight
                            )
                                    - getStatusBarHeight(this)
                                    ) / 2 + dp2px(this, 39f)
                        )
                    )
                    scannerOption.scanImage = ScannerOption.ScanImage.Res(R.drawable.img_scan_waybill)
                    // In waybill mode detection is limited to the top half of the screen.
                    scannerOption.limitArea = (
                        Rect(
                            0,
                            0,
                            NetworkRequester.getScreenWidth(this),
                            NetworkRequester.getScreenHeight(this) / 2
                        )
                    )
                }
                // Scanning restarts only after this load succeeds.
                loadOrderList()
            }

            ScanType.HandOverCode -> {
                findViewById<TextView>(ViewIds.inputTv)?.hide()
                findViewById<ConstraintLayout>(ViewIds.bottomCodeLayout)?.hide()
                findViewById<ConstraintLayout>(ViewIds.skillMenuLayout)?.updatePadding(
                    bottom = dp2px(
                        this,
                        40f
                    )
                )
                // 交接码模式使用全屏的取景框
                findViewById<ConstraintLayout>(ViewIds.skillMenuLayout)?.post {
                    // Recomputes the start-up sizes; the frame height is the same 0.79-of-width
                    // value that setupScanner used.
                    val scanTop = px2dp(screenWidth * 0.79f)
                    val scanAreaHeight = px2dp((screenHeight * 0.22f).toInt())
                    val scanAreaWidth = abs(scanTop)

                    scannerOption.scanWidth = (px2dp(NetworkRequester.getScreenWidth(this) * 0.87f))
                    scannerOption.scanHeight = scanAreaWidth.toFloat()
                    scannerOption.scanTop = scanAreaHeight
                    scannerOption.scanImage = ScannerOption.ScanImage.Res(R.drawable.img_scan)
                    scannerOption.limitArea = Rect(0, 0, screenWidth, screenHeight - dp2px(this, 100f))
                }
            }
        }
    }

    /**
     * Submits a scanned handover code; only the Success and ResultError statuses are handled here.
     */
    private fun submitHandOverCode(code: String) {
        showLoading()
        val params = HandOverCodeTask.Parameters(taskID, code)
        NetworkRequester.execute(this, params, HandOverCodeTask::class.java) {
            hideLoading()
            when (val status = it.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    // Success switches to waybill mode; updateScanTypeUi then loads the order
                    // list, and that load resumes scanning.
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

    /**
     * Common entry for camera codes and dialog input. Delete mode asks for confirmation; otherwise
     * a code that matches a cancelled order in the cached list needs explicit confirmation before
     * it is added.
     */
    private fun checkAndSubmitCodeImpl(code: String, isFromDialog: Boolean = false) {
        if (isDeleteMode()) {
            ScanTracker.play(ScanTracker.Sound.Scanner)
            showConfirmDialog(
                title = "确认删除吗？",
                onCancel = {
                    if (!isFromDialog) {
                        resumeScan()
                    }
                },
                onConfirm = {
                    deleteShortDistanceImpl(code, isFromDialog)
                }
            )
        } else {
            // Matching uses outOrderId and needs isCancelled to be exactly true.
            val canceledOrder = if (::totalModel.isInitialized) {
                totalModel.orderList?.firstOrNull { it.isCancelled == true && it.outOrderId == code }
            } else {
                null
            }
            if (canceledOrder != null) {
                ScanTracker.play(ScanTracker.Sound.Error)
                showConfirmDialog(
                    title = "该订单已取消，请与云帆调度确认是否运输",
                    onCancel = {
                        if (!isFromDialog) {
                            resumeScan()
                        }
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

    /**
     * Removes a code from the task; on success the returned model replaces the list. Dismissing
     * the dialog resumes scanning through its dismiss listener.
     */
    private fun deleteShortDistanceImpl(code: String, isFromDialog: Boolean) {
        showLoading()
        NetworkRequester.request(
            this,
            DelShortDistanceTask.Parameters(taskID, code),
            DelShortDistanceTask::class.java
        ) {
            onSuccess {
                ScanTracker.play(ScanTracker.Sound.Scanner)
                it.data?.let { data -> showWayInfo(data) }
                if (isFromDialog) {
                    inputDialog?.dismiss()
                } else {
                    resumeScan()
                }
            }
            onFailed { _, msg ->
                handleDeleteResultImpl(isFromDialog, msg)
            }
            onEnd {
                hideLoading()
            }
        }
    }

    /**
     * Routes an error message to the input dialog or to a toast; the toast path also resumes
     * scanning. handleAddResultImpl uses it as well.
     */
    private fun handleDeleteResultImpl(isFromDialog: Boolean, msg: String) {
        if (isFromDialog) {
            inputDialog?.showError(msg)
        } else {
            ToastUtils.showError(msg)
            resumeScan()
        }
    }

    /**
     * A successful add with no model in the response is reported as an error through the same
     * routing as failures.
     */
    private fun handleAddResultImpl(
        order: WayShortDistanceListModel?,
        isFromDialog: Boolean,
        code: String
    ) {
        if (order == null) {
            handleDeleteResultImpl(isFromDialog, "数据错误")
            return
        }
        ScanTracker.play(ScanTracker.Sound.Scanner)
        ToastUtils.showInfo("运单 $code 添加成功")
        showWayInfo(order)
        if (isFromDialog) {
            inputDialog?.dismiss()
        } else {
            resumeScan()
        }
    }

    /**
     * Adds a code to the task; failures play the error sound and show the message where the code
     * came from.
     */
    private fun addShortDistanceImpl(code: String, isFromDialog: Boolean) {
        showLoading()
        NetworkRequester.request(
            this,
            ScanShortDistanceTask.Parameters(taskID, code),
            ScanShortDistanceTask::class.java
        ) {
            onSuccess {
                handleAddResultImpl(it.data, isFromDialog, code)
            }
            onFailed { _, msg ->
                ScanTracker.play(ScanTracker.Sound.Error)
                if (isFromDialog) {
                    inputDialog?.showError(msg)
                } else {
                    ToastUtils.showError(msg)
                    resumeScan()
                }
            }
            onEnd {
                hideLoading()
            }
        }
    }

    /**
     * Sends a camera code to the handler for the current mode; no other value of scanType is acted
     * on here.
     */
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
     * Builds the adapter once, even if waybill mode is entered again after a handover, and
     * attaches it to the RecyclerView on every call.
     */
    private fun setupOrderList() {
        if (orderAdapter == null) {
            orderAdapter = object : BaseRecyclerAdapter<ScanOrderShortDistanceItemModel>(this@ScanShortDistanceActivity) {
                override fun bindItem(
                    holder: ItemViewHolder,
                    data: ScanOrderShortDistanceItemModel,
                    position: Int
                ) {
                    super.bindItem(holder, data, position)
                    val itemView = holder.itemView
                    (itemView.layoutParams as? RecyclerView.LayoutParams
                        ?: RecyclerView.LayoutParams(-1, -2)).let {
                        // Forces each row to MATCH_PARENT width (-1) and WRAP_CONTENT height (-2),
                        // creating layout params if the view has none.
                        it.width = -1
                        it.height = -2
                        itemView.layoutParams = it
                    }

                    itemView.findViewById<TextView>(ViewIds.orderIDTv)?.text =
                        data.outOrderId
                    // Cancelled orders are drawn in grey, the others in white.
                    val color = if (data.isCancelled == true) {
                        R.color.gray_666
                    } else {
                        R.color.white
                    }
                    itemView.findViewById<TextView>(ViewIds.orderIDTv)?.run {
                        setTextColor(DensityUtils.getColor(color))
                    }
                    // A long press copies the displayed order ID. Returning false leaves the event
                    // unconsumed, as Android's long-click contract defines.
                    itemView.findViewById<TextView>(ViewIds.orderIDTv)?.setOnLongClickListener { view ->
                        itemView.context?.let { context ->
                            NetworkRequester.copyToClipboard(
                                context,
                                (view as? TextView)?.text.toString()
                            )
                        }
                        ToastUtils.showInfo("运单号已复制")
                        false
                    }
                    // The letter label is hidden only when isSingle is exactly true, so null shows
                    // it.
                    itemView.findViewById<TextView>(ViewIds.ziMuLabelTv)
                        ?.visibility = if (data.isSingle == true) View.GONE else View.VISIBLE
                    // The check mark is hidden only when isScanning is exactly false, so null
                    // still shows it.
                    itemView.findViewById<ImageView>(ViewIds.okIv)
                        ?.visibility = if (data.isScanning == false) View.GONE else View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.newLabelTv)
                        ?.visibility = if (data.is_new == true) View.VISIBLE else View.GONE
                    itemView.findViewById<TextView>(ViewIds.canCleLabelTv)
                        ?.visibility = if (data.isCancelled == true) View.VISIBLE else View.GONE
                    itemView.findViewById<TextView>(ViewIds.countLabelTv)!!.text = "${data.orderNum}件"
                    // A null orderNum counts as 0 and hides the count label; the text itself reads
                    // "null件" in that case.
                    itemView.findViewById<TextView>(ViewIds.countLabelTv)
                        ?.visibility = if ((data.orderNum ?: 0) > 0) View.VISIBLE else View.GONE
                }
            }.also {
                it.setItemLayoutProvider(object : ItemLayoutProvider {
                    override fun getLayoutId(viewType: Int): Int =
                        R.layout.view_scan_order_short_distance_item
                })
                it.setNoDataLayout(R.layout.empty_view_order_none)
            }
        }
        findViewById<RecyclerView>(ViewIds.codeRecyclerView)?.apply {
            setupDefaultStyle()
        }
        findViewById<RecyclerView>(ViewIds.codeRecyclerView)?.adapter = orderAdapter
    }
}
