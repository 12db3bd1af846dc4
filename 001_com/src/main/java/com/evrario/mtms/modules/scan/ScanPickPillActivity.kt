/*
 * Runs a camera scan screen for one task in one of two modes, chosen by the SCAN_TYPE extra. In
 * hand-over mode, each decoded code is sent with the task id to HandOverCodeTask; on success the
 * screen switches itself to waybill mode. In waybill mode the activity loads the task's waybill
 * list. Each scanned or typed number is then added, or removed while the delete toggle is
 * selected, through server tasks, and the list each task returns replaces the shown one. After a
 * camera scan is handled, scanning resumes. Typed numbers report results in the input dialog
 * instead, and scanning resumes when that dialog closes.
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
import com.evrario.mtms.model.ScanOrderPillItemModel
import com.evrario.mtms.model.WayPillListModel
import com.evrario.mtms.network.task.DelWayPillTask
import com.evrario.mtms.network.task.GetWayPillListTask
import com.evrario.mtms.network.task.HandOverCodeTask
import com.evrario.mtms.network.task.ScanWayPillTask
import com.evrario.mtms.network.task.SealedResponseResultStatus
import com.evrario.scan.ScanCallback
import com.evrario.scan.ScanFragment
import com.evrario.scan.ScannerOption
import com.evrario.scan.result.ScanResult
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.DensityUtils.dp2px
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.util.getStatusBarHeight
import com.evrario.mtms.util.px2dp
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.utils.click
import com.evrario.mtms.utils.request
import lib.ui.common.ext.gone
import lib.ui.common.ext.visible
import lib.ui.view.ext.setupDefaultStyle
import lib.ui.view.utils.ViewStateUtils
import kotlin.math.abs

class ScanPickPillActivity : BaseActivity(), ScanCallback, ConfigListener {

    companion object {
        /**
         * Opens this screen for a task in the given scan mode.
         */
        fun start(context: Context, taskID: String, scanType: ScanType) {
            val intent = Intent(context, ScanPickPillActivity::class.java)
            intent.putExtra("TASK_ID", taskID)
            intent.putExtra("SCAN_TYPE", scanType)
            // Android requires FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, such as
            // an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 视图缓存。记录Id对应的View
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Starts at 500 ms when no config is loaded yet. onConfigChanged replaces it later, and
     * resumeScan passes the current value to the scanner each time scanning restarts.
     */
    private var scanPeriod = AppInitializer.currentConfig()?.scanPeriod() ?: 500L

    /**
     * A lookup that returned null is not kept as a hit, so an id whose view is missing is searched
     * again on every call. Found views are reused.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache[id] == null) {
            viewCache[id] = findViewById(id)
        }
        return viewCache[id]
    }

    private lateinit var scanType: ScanType
    private lateinit var taskId: String
    private lateinit var scannerOption: ScannerOption
    private lateinit var scannerFragment: ScanFragment
    private val screenWidth: Int by lazy {
        NetworkRequester.getScreenWidth(this)
    }
    private val screenHeight: Int by lazy {
        NetworkRequester.getScreenHeight(this)
    }
    private lateinit var totalModel: WayPillListModel
    private var inputDialog: LoadingDialog? = null
    private var orderAdapter: BaseRecyclerAdapter<ScanOrderPillItemModel>? = null

    private fun parseIntentExtras() {
        // An absent or wrong-typed extra falls back to waybill mode.
        scanType = (intent.getSerializableExtra("SCAN_TYPE") as? ScanType) ?: ScanType.WaybillCode
        // A missing task id is kept as an empty string rather than failing here.
        taskId = intent.getStringExtra("TASK_ID") ?: ""
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun onBackClick(): Boolean {
        finish()
        return true
    }

    /**
     * Results are ignored while scanning is paused, for example while a confirm dialog or request
     * is pending. A decoded code is routed by mode and reports false. A failed decode, such as a
     * picked image with no code, hides the loading view, shows a hint and reports true.
     */
    override fun onScanResult(result: ScanResult): Boolean {
        if (!scanning) {
            return false
        }
        return if (result is ScanResult.Success) {
            dispatchScanResult(result.code)
            false
        } else if (result is ScanResult.Failure) {
            hideLoading()
            ToastUtils.showInfo("请选择二维码图片")
            true
        } else {
            false
        }
    }

    /**
     * Any other ScanType value is dropped without feedback.
     */
    private fun dispatchScanResult(barcode: String) {
        when (scanType) {
            ScanType.WaybillCode -> onCodeScanned(barcode)
            ScanType.HandOverCode -> submitHandOverCode(barcode)
            else -> {}
        }
    }

    /**
     * The adapter is created only once. Calling this again, as happens when hand-over success
     * switches to waybill mode, just reattaches the same adapter to the list.
     */
    private fun setupOrderList() {
        if (orderAdapter == null) {
            orderAdapter = object : BaseRecyclerAdapter<ScanOrderPillItemModel>(this@ScanPickPillActivity) {
                override fun bindItem(
                    holder: ItemViewHolder,
                    data: ScanOrderPillItemModel,
                    position: Int,
                ) {
                    super.bindItem(holder, data, position)
                    val params = holder.itemView.layoutParams as? RecyclerView.LayoutParams
                        ?: RecyclerView.LayoutParams(-1, -2)
                    val view = holder.itemView
                    // Each row is forced to MATCH_PARENT width and WRAP_CONTENT height, whatever
                    // params the inflated layout had.
                    params.width = -1
                    params.height = -2
                    holder.itemView.layoutParams = params
                    view.findViewById<TextView?>(ViewIds.orderIDTv)?.text = data.outOrderId
                    // Cancelled orders get gray text. Any other value, including null, gets white.
                    val textColor =  if (data.isCancelled == true) {
                        R.color.gray_666
                    } else {
                        R.color.white
                    }
                    view.findViewById<TextView?>(ViewIds.orderIDTv)?.setTextColor(DensityUtils.getColor(textColor))
                    // A long click copies the shown waybill number to the clipboard. Returning
                    // false leaves the event unconsumed.
                    view.findViewById<TextView?>(ViewIds.orderIDTv)?.setOnLongClickListener { clicked ->
                        view.context?.let {
                            val count = (clicked as? TextView)?.text.toString()
                            NetworkRequester.copyToClipboard(it, count)
                        }
                        ToastUtils.showInfo("运单号已复制")
                        return@setOnLongClickListener false
                    }
                    view.findViewById<TextView?>(ViewIds.ziMuLabelTv)?.visibility =
                        if (data.isSingle == true) View.GONE else View.VISIBLE
                    // The check mark is hidden only when isScanning is exactly false, so a null
                    // value still shows it.
                    view.findViewById<ImageView?>(ViewIds.okIv)?.visibility =
                        if (data.isScanning == false)  View.GONE else View.VISIBLE
                    view.findViewById<TextView?>(ViewIds.newLabelTv)?.visibility =
                        if (data.is_new == true) View.VISIBLE else View.GONE
                    view.findViewById<TextView?>(ViewIds.canCleLabelTv)?.visibility =
                        if (data.isCancelled == true) View.VISIBLE else View.GONE
                }
            }
            orderAdapter?.setItemLayoutProvider(OrderItemLayoutProvider())
            orderAdapter?.setNoDataLayout(R.layout.empty_view_order_white)
        }
        codeRecyclerView?.setupDefaultStyle()
        codeRecyclerView?.adapter = orderAdapter
    }

    /**
     * Resolved once on first use. If the view is missing then, the null result stays for the
     * activity's lifetime.
     */
    private val codeRecyclerView by lazy {
        findViewCached(ViewIds.codeRecyclerView) as? RecyclerView
    }

    private val flashLightTv: TextView?
        get() = findViewCached(ViewIds.flashLightTv) as TextView?

    private val deleteTv: TextView?
        get() = findViewCached(ViewIds.deleteTv) as TextView?

    private val inputTv: TextView?
        get() = findViewCached(ViewIds.inputTv) as TextView?

    private val countTv: TextView?
        get() = findViewCached(ViewIds.countTv) as TextView?

    private val nameTv: TextView?
        get() = findViewCached(ViewIds.nameTv) as TextView?

    private val completeTv: TextView?
        get() = findViewCached(ViewIds.completeTv) as TextView?

    private val reloadTv: TextView?
        get() = findViewCached(ViewIds.reloadTv) as TextView?

    private val errorGroup: Group?
        get() = findViewCached(ViewIds.errorGroup) as Group?

    private val orderSpanLayout: ConstraintLayout?
        get() = findViewCached(ViewIds.bottomCodeLayout) as ConstraintLayout?

    private val skillMenuLayout: ConstraintLayout?
        get() = findViewCached(ViewIds.skillMenuLayout) as ConstraintLayout?

    private var flashAutoEnabled = true

    /**
     * Delete mode is just the selected state of the delete button, toggled in setupViews.
     */
    private val isDeleteMode: Boolean
        get() {
            return deleteTv?.isSelected == true
        }


    /**
     * Turns the flash on automatically at most once per activity, and only if it is not already
     * on. Later manual toggles do not re-enable the automatic switch.
     */
    override fun onAmbientLightChanged(isDark: Boolean) {
        // Turns the flash light on automatically only once
        if (isDark && !flashLightTv!!.isSelected && flashAutoEnabled) {
            flashAutoEnabled = false
            flashLightTv?.isSelected = true
            scannerFragment.switchFlashLight(true)
        }
    }

    /**
     * Guards onScanResult. It is set only through pauseScan and resumeScan, so it stays in step
     * with the fragment's scanning state.
     */
    private var scanning = true
    private var resumeOnDismiss = false

    private fun pauseScan() {
        scanning = false
        scannerFragment.pauseScan()
    }

    /**
     * On success this shows the one-tap shuttle action only when easy_shuttle is true. It also
     * fills the list and resumes scanning. A missing data body shows an error and returns early,
     * so scanning is not resumed on that path. On failure the error group appears, and its reload
     * button calls this method again.
     */
    private fun loadWayPillList() {
        showLoading()
        request(GetWayPillListTask.Parameters(taskId), GetWayPillListTask::class.java) {
            onSuccess {
                errorGroup?.gone()
                val model = it.data ?: run {
                    ToastUtils.showError("数据错误")
                    return@onSuccess
                }
                scannerFragment.actionView()?.text = "一键接驳"
                scannerFragment.actionView()?.visibility =
                     if (model.easy_shuttle == true) View.VISIBLE else View.GONE
                updateWayPillList(model)
                completeTv?.setOnClickListener {
                    finish()
                }
                resumeScan()
            }
            onFailed { _, _ ->
                errorGroup?.visible()
                reloadTv?.setOnClickListener {
                    loadWayPillList()
                }
            }
            onEnd {
                hideLoading()
            }
        }
    }

    private fun resumeScan() {
        scanning = true
        scannerFragment.resumeScan()
        scannerFragment.setScanPeriod(scanPeriod)
    }

    /**
     * The dialog is built once and reused. Its dismiss listener resumes scanning because
     * resumeOnDismiss is set to true before each show. Scanning is paused first so camera results
     * do not arrive while a number is being typed.
     */
    private fun showInputDialog() {
        if (inputDialog == null) {
            inputDialog =
                LoadingDialog(this, "输入运单号", "输入运单号", confirmCallBack = {
                    onCodeScanned(it, true)
                })
            inputDialog?.setOnDismissListener {
                if (resumeOnDismiss) {
                    resumeScan()
                }
            }
        }
        pauseScan()
        resumeOnDismiss = true
        inputDialog?.show()
    }

    /**
     * Both buttons run their callback before dismissing the dialog. Callers use dismissCall to
     * restart scanning and confirmCall to start the request.
     */
    private fun showConfirmDialog(
        result: String?,
        confirmText: String = "确定",
        dismissCall: () -> Unit,
        confirmCall: () -> Unit
    ) {
        val builder = DialogFactory.create(this)
        builder.setMessage(result ?: "")
        builder.addButton(
            DialogButton(
                "取消",
                DialogButtonStyle.Normal
            ) {
                dismissCall()
                it.dismiss()
            }
        )
        builder.addButton(
            DialogButton(confirmText, DialogButtonStyle.Positive) {
                confirmCall()
                it.dismiss()
            }
        )
        builder.build().show("confirm")
    }

    /**
     * Storing the model in totalModel is what lets onCodeScanned detect cancelled orders. The
     * count reads scanned over total, for example "件数 3/10".
     */
    @SuppressLint("SetTextI18n")
    private fun updateWayPillList(model: WayPillListModel) {
        totalModel = model
        orderAdapter?.setData(model.orderList)
        countTv?.text = "件数 " + model.scanningCount + "/" + model.totalCount
        nameTv!!.visibility = View.GONE
        nameTv?.text = "发起人：" + model.contact_name + " " + model.contact_phone
    }

    /**
     * isDifferent is true when the number comes from the input dialog. It decides two things:
     * whether results go to the dialog or to a toast, and whether scanning resumes directly or
     * waits for the dialog to close. For example, a typed number that is cancelled, then cancelled
     * again in the confirm dialog, leaves the input dialog open and scanning paused.
     */
    private fun onCodeScanned(data: String, isDifferent: Boolean = false) {
        if (isDeleteMode) {
            ScanTracker.play(ScanTracker.Sound.Scanner)
            showConfirmDialog(result = "确认删除吗？", dismissCall = {
                if (!isDifferent) {
                    resumeScan()
                }
            }, confirmCall = {
                deletePill(data, isDifferent)
            })
        } else {
            // A code that matches a cancelled order in the loaded list needs an explicit "确认运输"
            // before it is added. Until the list has loaded, no code counts as cancelled.
            val isCannel = ::totalModel.isInitialized &&
                (totalModel.orderList?.any { it.isCancelled == true && it.outOrderId == data } ?: false)
            if (isCannel) {
                ScanTracker.play(ScanTracker.Sound.Error)
                showConfirmDialog(result = "该订单已取消，请与远航调度确认是否运输", dismissCall = {
                    if (!isDifferent) {
                        resumeScan()
                    }
                }, confirmCall = {
                    addWayPill(data, isDifferent)
                }, confirmText = "确认运输")
            } else {
                addWayPill(data, isDifferent)
            }
        }
    }

    /**
     * Success replaces the list with the returned model when one is present. It then closes the
     * input dialog, whose dismiss listener resumes scanning, or resumes scanning directly for
     * camera scans.
     */
    private fun deletePill(wayPillNumber: String, isDifferent: Boolean) {
        showLoading()
        request(DelWayPillTask.Parameters(taskId, wayPillNumber), DelWayPillTask::class.java) {
            onSuccess {
                ScanTracker.play(ScanTracker.Sound.Scanner)
                it.data?.let { model ->
                    updateWayPillList(model)
                }
                if (isDifferent) {
                    inputDialog?.dismiss()
                } else {
                    resumeScan()
                }
            }
            onFailed { _, message ->
                showDeleteResult(isDifferent, message)
            }
            onEnd {
                hideLoading()
            }
        }
    }

    /**
     * Shared failure path for deletes and for adds that return no data. Typed numbers see the
     * message inside the still-open dialog. Camera scans get a toast and scanning resumes.
     */
    private fun showDeleteResult(isDifferent: Boolean, message: String) {
        if (isDifferent) {
            inputDialog?.showError(message)
        } else {
            ToastUtils.showError(message)
            resumeScan()
        }
    }

    /**
     * A null model means the add request succeeded without a list. It is reported through the same
     * path as a failed delete.
     */
    private fun handleAddResult(
        model: WayPillListModel?,
        isDifferent: Boolean,
        wayPillNumber: String,
    ) {
        if (model == null) {
            showDeleteResult(isDifferent, "数据错误")
            return
        }
        ScanTracker.play(ScanTracker.Sound.Scanner)
        ToastUtils.showInfo("运单 $wayPillNumber 添加成功")
        updateWayPillList(model)
        if (isDifferent) {
            inputDialog?.dismiss()
        } else {
            resumeScan()
        }
    }

    /**
     * Shared by startup and by the hand-over success path, which calls it again after changing
     * scanType. Waybill mode sizes the bottom list with a width-to-remaining-height ratio, for
     * example "1080:1260" on a 1080 by 2340 screen. It places the scan box after layout and loads
     * the list. Hand-over mode hides the list and input button and lifts the menu 40 dp.
     */
    private fun updateScanUi() {
        scannerFragment.titleView()?.text = scanType.label()
        when (scanType) {
            ScanType.WaybillCode -> {
                setupOrderList()
                inputTv?.visible()
                inputTv?.setOnClickListener {
                    showInputDialog()
                }
                val layoutParams =
                    orderSpanLayout?.layoutParams?.let { it as? ConstraintLayout.LayoutParams }
                layoutParams?.dimensionRatio = "${screenWidth()}:${(screenHeight())-(screenWidth())}"
                orderSpanLayout?.setLayoutParams(layoutParams)
                orderSpanLayout?.visible()
                // Posting defers the scan box math until the layout has run, so
                // orderSpanLayout.top holds a measured value.
                orderSpanLayout?.post {
                    layoutScannerForBottomCode()
                }
                loadWayPillList()
            }

            ScanType.HandOverCode -> {
                inputTv?.gone()
                orderSpanLayout?.gone()
                skillMenuLayout?.let { ViewStateUtils.setMargins(it, bottom = dp2px(40f)) }
                skillMenuLayout?.post {
                    layoutScannerForHandOver()
                }
            }

            else -> {}
        }
    }

    // Centers the scan box in the space above the bottom code layout
    private fun layoutScannerForBottomCode() {
        // The box is 87% of the screen width, and its height is 48% of that width, both in dp. The
        // top offset halves the space above the list, less 120 dp, the box height and the status
        // bar, then adds 39 dp. If the list top is 1500 px, dp2px(120f) is 360, the box is 450 px
        // and the status bar is 90 px, then top is 300 + dp2px(39f).
        val scanWidth = screenWidth() * 0.87f
        scannerOption.scanWidth = px2dp(scanWidth)
        scannerOption.scanHeight = 0.48f * scannerOption.scanWidth
        val scanViewCenter = orderSpanLayout!!.top - dp2px(120f)
        var top = (scanViewCenter - dp2px(
            scannerOption.scanHeight.toFloat()
        )
                - getStatusBarHeight(this)) / 2
        top += dp2px(39f)
        scannerOption.scanTop = px2dp(top)
        // These values are written into the same scannerOption object given to the fragment in
        // setupScanner, not a new option.
        scannerOption.scanImage = ScannerOption.ScanImage.Res(R.drawable.img_scan_waybill)
        // Limits scanning to the upper half of the screen, which stays clear of the list.
        scannerOption.limitArea = Rect(0, 0, screenWidth(), screenHeight() / 2)
    }

    /**
     * The box height is 79% of the screen width and its width is 87%, both converted to dp. The
     * top is 22% of the screen height, for example 514 px on a 2340 px screen. The scan area stops
     * 100 dp above the bottom of the screen.
     */
    private fun layoutScannerForHandOver() {
        val width = px2dp(screenWidth() * 0.79f)
        val top = (screenHeight() * 0.22f).toInt()
        val rect = Rect(0, 0, screenWidth(), screenHeight() - dp2px(100f))
        val squareSize = abs(width)
        scannerOption.scanWidth = px2dp(screenWidth() * 0.87f)
        scannerOption.scanHeight = squareSize.toFloat()
        scannerOption.scanTop = px2dp(top)
        scannerOption.scanImage = ScannerOption.ScanImage.Res(R.drawable.img_scan)
        scannerOption.limitArea = rect
    }

    /**
     * An error shows the server message and resumes scanning. Success switches to waybill mode and
     * rebuilds the UI for it. Any other status neither resumes scanning nor changes the mode.
     */
    private fun submitHandOverCode(code: String) {
        showLoading()
        NetworkRequester.execute(this, HandOverCodeTask.Parameters(taskId, code), HandOverCodeTask::class.java) {
            hideLoading()
            when (val resultStatus = it.resultStatus) {
                is SealedResponseResultStatus.ResultError -> {
                    ToastUtils.showError(resultStatus.errMsg)
                    resumeScan()
                }

                is SealedResponseResultStatus.Success -> {
                    scanType = ScanType.WaybillCode
                    updateScanUi()
                }

                else -> {}
            }
        }
    }

    private fun screenHeight(): Int {
        return screenHeight
    }

    private fun screenWidth(): Int {
        return screenWidth
    }

    /**
     * The order matters. The intent extras must be read before setupScanner, which uses scanType
     * for the title. The scanner must exist before setupViews, since updateScanUi uses
     * scannerFragment. The config listener added here is removed in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_scan_pill_activity)
        ActivityTracker.track(this)
        AppInitializer.addConfigListener(this)
        parseIntentExtras()
        setupScanner()
        setupViews()
    }

    private fun setupScanner() {
        // The starting box is square, with each side 79% of the screen width in dp. Its top sits
        // at 22% of the screen height, and scanning is limited to all but the bottom 100 dp.
        // updateScanUi later rewrites these values for the chosen mode.
        val horizontalMargin = px2dp(screenWidth() * 0.79f)
        val verticalMargin = px2dp(getStatusBarHeight(this))
        val scanViewTop = px2dp(screenHeight() * 0.22f)
        val scanSize = abs(horizontalMargin)
        val builder = ScannerOption.Builder()
        builder.setMode(ScannerOption.Mode.Mix)
        builder.setTitle(scanType.label())
        builder.setDescription("")
        builder.setTitleSize(12)
        builder.setStatusBarHeight(verticalMargin)
        builder.setNeedTouchFocus(true)
        // Zero corner color and corner width are passed here, so only the scan image outlines the
        // box.
        builder.setCornerColor(0)
        builder.setScanSize(horizontalMargin, scanSize)
        builder.setCornerWidth(0)
        builder.setScanTop(scanViewTop)
        builder.setScanImage(ScannerOption.ScanImage.Res(R.drawable.img_scan))
        builder.setLimitArea(
            Rect(
                0,
                0,
                screenWidth(),
                screenHeight() - dp2px(100f)
            )
        )
        scannerOption = builder.build()
        scannerFragment = ScanFragment.attach(this, ScanFragment::class.java, R.id.scanCodeFl).apply {
            setScanCallback(this@ScanPickPillActivity)
            setScannerOption(scannerOption)
        }
        // Loading the config here lets onConfigChanged replace the 500 ms default scan period.
        if (AppInitializer.currentConfig() == null) {
            AppInitializer.loadConfig()
        }
    }

    /**
     * Both toggles start unselected. The flash button mirrors its selected state to the camera
     * light. The delete button's selected state alone switches scans between adding and removing.
     */
    private fun setupViews() {
        flashLightTv?.isSelected = false
        flashLightTv?.setOnClickListener {
            it.isSelected = !it.isSelected
            scannerFragment.switchFlashLight(it.isSelected)
        }
        deleteTv?.isSelected = false
        deleteTv?.click {
            it.isSelected = !it.isSelected
        }
        updateScanUi()
    }

    /**
     * Takes effect the next time resumeScan runs, not on an already running scan.
     */
    override fun onConfigChanged(model: AppConfigModel) {
        scanPeriod = model.scanPeriod()
    }

    override fun onDestroy() {
        AppInitializer.removeConfigListener(this)
        super.onDestroy()
    }

    /**
     * Failure plays the error sound. A typed number shows the message in the input dialog and
     * leaves scanning paused. A camera scan shows a toast and resumes scanning. Success goes
     * through handleAddResult.
     */
    private fun addWayPill(wayPillNumber: String, isDifferent: Boolean) {
        showLoading()
        request(
            ScanWayPillTask.Parameters(taskId, wayPillNumber),
            ScanWayPillTask::class.java
        ) {
            onSuccess {
                handleAddResult(it.data, isDifferent, wayPillNumber)
            }
            onFailed { _, message ->
                ScanTracker.play(ScanTracker.Sound.Error)
                if (isDifferent) {
                    inputDialog?.showError(message)
                } else {
                    ToastUtils.showError(message)
                    resumeScan()
                }
            }
            onEnd {
                hideLoading()
            }
        }
    }

    /**
     * Every row uses the same layout, whatever the item type.
     */
    class OrderItemLayoutProvider : ItemLayoutProvider {
        override fun getLayoutId(itemType: Int): Int {
            return R.layout.view_scan_order_pill_item
        }
    }
}
