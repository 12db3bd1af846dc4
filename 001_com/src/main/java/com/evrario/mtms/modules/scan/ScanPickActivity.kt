/*
 * Drives a camera scan screen that picks up waybills for one task, given by the TASK_ID extra, and
 * sends each decoded code to the server. onScanResult routes a code by scanType. A hand-over code
 * goes to HandOverCodeTask, and once that succeeds the screen switches itself to waybill mode. A
 * waybill code is either scanned into the task or checked for deletion, depending on whether
 * deleteTv is selected. Both paths end in handleScanResult, which may ask the user through a
 * dialog before calling a follow-up task. scanEnabled, pauseScan and scanAgain gate the camera,
 * and updateWayBillList keeps totalModel and the list panel in step with the server.
 */
package com.evrario.mtms.modules.scan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogFactory
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.config.AppInitializer
import com.evrario.mtms.config.ConfigListener
import com.evrario.mtms.lifecycle.ActivityTracker
import com.evrario.mtms.model.AppConfigModel
import com.evrario.mtms.model.ScanErrorCode
import com.evrario.mtms.model.ScanOrderItemModel
import com.evrario.mtms.model.ScanResultModel
import com.evrario.mtms.model.WayBillListModel
import com.evrario.mtms.network.task.AddWaybillTask
import com.evrario.mtms.network.task.DelWaybillTask
import com.evrario.mtms.network.task.DeleteWaybillCheckTask
import com.evrario.mtms.network.task.GetWaybillListTask
import com.evrario.mtms.network.task.HandOverCodeTask
import com.evrario.mtms.network.task.OneAddWaybillTask
import com.evrario.mtms.network.task.OneClickPickUpTask
import com.evrario.mtms.network.task.ScanWaybillTask
import com.evrario.mtms.network.task.ScanWaybillTotalTask
import com.evrario.mtms.network.task.SealedResponseResultStatus
import lib.utils.ClipboardUtils
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.DensityUtils.dp2px
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.util.getStatusBarHeight
import com.evrario.mtms.utils.request as postApi
import com.evrario.mtms.util.onSafeClick
import com.evrario.mtms.util.showToast
import com.evrario.scan.ScanCallback
import com.evrario.scan.ScanFragment
import com.evrario.scan.ScannerOption
import com.evrario.scan.result.ScanResult
import com.evrario.mtms.util.ToastUtils as ToastHelper
import lib.ui.common.ext.gone
import lib.ui.common.ext.visible
import lib.ui.view.ext.setupDefaultStyle
import lib.ui.view.ext.updatePadding
import com.evrario.mtms.util.px2dp
import kotlin.math.abs

class ScanPickActivity : BaseActivity(), ScanCallback, ConfigListener {

    /**
     * Starts from the intent extra and is read by onScanResult. It can change from HandOverCode to
     * WaybillCode after a successful hand-over.
     */
    private lateinit var scanType:ScanType
    /**
     * Sent with every request; it is an empty string when the extra is missing.
     */
    private lateinit var taskID:String
    private lateinit var scannerOption: ScannerOption
    private lateinit var scannerFragment:ScanFragment
    /**
     * Assigned only in updateWayBillList, so onActionClick must check isInitialized before reading
     * it.
     */
    private lateinit var totalModel:WayBillListModel
    /**
     * Created once by showInputDialog and reused. Every isInputWaybill = true path reports its
     * result here, either by dismissing the dialog or by showing an error in it.
     */
    internal var mInputDialog:LoadingDialog?=null
    private var adapter:BaseRecyclerAdapter<ScanOrderItemModel>? = null
    /**
     * onScanResult ignores results while this is false. It is cleared by pauseScan and set again
     * by scanAgain.
     */
    private var scanEnabled = true
    /**
     * Makes the automatic torch switch-on in onAmbientLightChanged happen at most once per
     * activity instance.
     */
    private var flashSwitchEnabled = true
    /**
     * Set when the input dialog is shown. From then on, any dismissal of that dialog resumes
     * camera scanning.
     */
    private var dialogShowing = false
    /**
     * Falls back to 500 ms until a config is available. onConfigChanged replaces it later.
     */
    private var scanPeriod = AppInitializer.currentConfig()?.scanPeriod()?:500L
    /**
     * Lazy because the activity must exist before screen metrics can be read; first used in
     * initScannerView.
     */
    private val screenWidth: Int by lazy { NetworkRequester.getScreenWidth(this) }
    private val screenHeight: Int by lazy { NetworkRequester.getScreenHeight(this) }

    /**
     * Order matters here. initVariables must run before initScannerView because the scanner title
     * uses scanType, and the scanner must exist before initViews because resetScanTypeView uses
     * scannerFragment and scannerOption.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_scan_activity)
        ActivityTracker.track(this)
        // Paired with removeConfigListener in onDestroy, so the initializer stops calling back
        // into a destroyed activity.
        AppInitializer.addConfigListener(this)
        initVariables()
        initScannerView()
        initViews()
    }

    override fun onDestroy() {
        AppInitializer.removeConfigListener(this)
        super.onDestroy()
    }

    /** The scanner's title bar is placed below the status bar (setStatusBarHeight). */
    override fun isImmersive(): Boolean = true

    override fun onConfigChanged(model: AppConfigModel) {
        // The new period reaches the fragment only on the next scanAgain, which pushes scanPeriod
        // each time.
        scanPeriod = model.scanPeriod()
    }

    private fun initVariables(){
        // A missing or wrongly typed extra falls back to WaybillCode mode.
        scanType = intent.getSerializableExtra("SCAN_TYPE") as? ScanType?:ScanType.WaybillCode
        taskID = intent.getStringExtra("TASK_ID")?:""
    }

    private fun initScannerView(){
        // Example: on a 1080 px wide screen the frame is 0.79 × 1080 = 853.2 px wide, converted to
        // dp before being passed to the builder.
        val scannerLineWidth = px2dp(screenWidth*0.79f)
        // The title bar's offset below the status bar, in dp.
        val scannerCornerLength = px2dp(getStatusBarHeight(this).toFloat())
        // The frame's top sits 22% down the screen; on a 2400 px tall screen that is 528 px,
        // converted to dp.
        val scannerViewDistanceToTop = px2dp(screenHeight*0.22f)
        // The frame's height equals its width, so the scan frame is square.
        val scannerLineHeight = abs(scannerLineWidth)
        scannerOption = ScannerOption.Builder()
                .setMode(ScannerOption.Mode.Mix)
                .setTitle(scanType.label())
                .setDescription("")
                .setTitleSize(12)
                .setStatusBarHeight(scannerCornerLength)
                .setNeedTouchFocus(true)
                .setCornerColor(0)
                .setScanSize(scannerLineWidth,scannerLineHeight)
                .setCornerWidth(0)
                .setScanTop(scannerViewDistanceToTop)
                .setScanImage(ScannerOption.ScanImage.Res(R.drawable.img_scan))
                .setLimitArea(Rect(0,0,screenWidth,screenHeight - dp2px(100f)))
                .build()

        // The fragment is placed into scanCodeFl.
        scannerFragment = ScanFragment.attach(this, ScanFragment::class.java,R.id.scanCodeFl).apply {
            setScanCallback(this@ScanPickActivity)
            setScannerOption(scannerOption)
        }
        // When no config is cached, a load is started and onConfigChanged receives the result.
        if(AppInitializer.currentConfig() == null){
            AppInitializer.loadConfig()
        }
    }

    private fun initViews(){
        findViewById<TextView>(R.id.flashLightTv)?.isSelected = false
        // The view's selected state mirrors the torch, so the ambient-light handler can tell
        // whether the user already switched it on.
        findViewById<TextView>(R.id.flashLightTv)?.setOnClickListener { view ->
            view.isSelected = !view.isSelected
            scannerFragment.switchFlashLight(view.isSelected)
        }
        findViewById<TextView>(R.id.deleteTv)?.isSelected = false
        // The selected state of deleteTv is the delete-mode flag that deleteTask reads for every
        // code.
        findViewById<TextView>(R.id.deleteTv)?.onSafeClick(block = ScanPickActivityToggleSelectAction)

        resetScanTypeView()
    }

    /**
     * Only ever switches the torch on, never off. It does nothing if the torch is already selected
     * or the one-shot flag has been used.
     */
    override fun onAmbientLightChanged(isDark: Boolean) {
        if(isDark){
            if (!findViewById<TextView>(R.id.flashLightTv).isSelected) {
                if(flashSwitchEnabled) {
                    flashSwitchEnabled = false
                    findViewById<TextView>(R.id.flashLightTv)?.isSelected = true
                    scannerFragment.switchFlashLight(true)
                }
            }
        }
    }

    /**
     * Reads totalModel, which is set only by updateWayBillList. Until a waybill list has loaded,
     * the click is consumed and nothing is shown.
     */
    override fun onActionClick(): Boolean {
        if(!::totalModel.isInitialized) return true
        // Only the second of the two callbacks does anything: it starts fetchWayBillTotal. The
        // prompt shows the task's total_count from the last loaded list.
        DensityUtils.showSurveyDialog(this, "该任务共${totalModel.total_count}件货物,是否确认一键取件?请仔细核对运单单号及数量", null, "确定", "取消", {}, {
            fetchWayBillTotal()
        })
        return true
    }

    override fun onBackClick(): Boolean {
        finish()
        return true
    }

    /**
     * Returns true only when scanning is enabled and the result is a Failure. Successful codes and
     * results that arrive while scanning is paused both return false.
     */
    override fun onScanResult(result: ScanResult): Boolean {
        if(scanEnabled){
            if(result is ScanResult.Success){
                when(scanType){
                    ScanType.WaybillCode->{
                        deleteTask(result.code)
                    }
                    ScanType.HandOverCode->{
                        readyForTransmitHandOverCode(result.code)
                    }
                }
            }else if(result is ScanResult.Failure){
                hideLoading()
                ToastHelper.showInfo("请选择二维码图片")
                return true
            }
        }

        return false
    }

    /**
     * Reached from the AddToTask dialog. On success it closes the input dialog or resumes the
     * camera, then reloads the list; failures go to handleError.
     */
    private fun addWaybillTask(code:String,isInputWaybill:Boolean){
        showLoading()
        postApi(AddWaybillTask.Parameters(taskID,code),AddWaybillTask::class.java){
            onSuccess {
                if(isInputWaybill){
                    mInputDialog?.dismiss()
                }
                else{
                    scanAgain()
                }
                loadWayBillList()
            }
            onFailed { _, it -> handleError(isInputWaybill,it) }
            onEnd(ScanPickEndHandler(this@ScanPickActivity))
        }
    }

    /**
     * Manual entry keeps the dialog open and shows the message inside it. A camera scan shows a
     * toast and resumes scanning so the next code can be read.
     */
    internal fun handleError(isInputWaybill: Boolean,msg:String){
        if (isInputWaybill) {
            mInputDialog?.showError(msg)
        } else {
            ToastHelper.showError(msg)
            scanAgain()
        }
    }

    // Result of a scan or delete check; error codes may ask the user how to go on.
    internal fun handleScanResult(model: ScanResultModel?, isInputWaybill: Boolean, code: String) {
        // A null response is treated like a failed request, using the message "数据错误".
        if(model == null){
            handleError(isInputWaybill,"数据错误")
            return
        }
        // The list panel is refreshed from any data in the response before branching, whether the
        // scan succeeded or not.
        model.data?.let { updateWayBillList(it) }
        if(model.success == true){
            if(isInputWaybill){
                mInputDialog?.dismiss()
            }
            else{
                scanAgain()
            }
            ToastHelper.showInfo("运单 $code 添加成功")
            ScanTracker.play(ScanTracker.Sound.Scanner)
        }
        else{
            ScanTracker.play(ScanTracker.Sound.Error)
            // Each error code chooses its own follow-up. Several codes offer a dialog whose
            // confirm button repeats the request through a different task, passing the server's
            // errorCode where the task takes one.
            when(model.code){
                ScanErrorCode.ConnectOrder->{
                    showErrorDialog(model.reason,
                            cancelBlock = ScanResetAction(isInputWaybill, this),
                            confirmBlock = { oneAddWaybillTask(code,isInputWaybill,model.code.errorCode) })
                }
                ScanErrorCode.ConnectIntercept->{
                    DensityUtils.showDialog(this, model.reason, null, "我知道了", "ConnectInterceptDialog", ScanResetAction3(isInputWaybill, this))
                }
                ScanErrorCode.AddToTask->{
                    showErrorDialog(model.reason,
                            cancelBlock = ScanResetAction2(isInputWaybill, this),
                            confirmBlock = { addWaybillTask(code,isInputWaybill) })
                }
                // Both delete-related codes share one confirm/cancel dialog.
                ScanErrorCode.ZiMuDelTask,ScanErrorCode.DeleteTask->{
                    showErrorDialog(model.reason,
                            cancelBlock = ScanDeleteResetAction(this, isInputWaybill),
                            confirmBlock = ScanDeleteRetryAction(this, code, isInputWaybill))
                }
                // Manual entry shows the reason inside the input dialog; a camera scan shows it as
                // a toast and resumes scanning.
                ScanErrorCode.DoestExistTask->{
                    if(isInputWaybill){
                        mInputDialog?.showError(model.reason ?: "")
                    }
                    else{
                        model.reason?.let { showToast(it) }
                        ScanTracker.play(ScanTracker.Sound.Error)
                        scanAgain()
                    }
                }
                ScanErrorCode.OneClickPickUp->{
                    showOneClickDialog(model,isInputWaybill,code,model.code.errorCode)
                }
                else->{
                    // Any other code shows the reason, or an empty message when reason is null,
                    // through handleError.
                    handleError(isInputWaybill,model.reason?:"")
                }
            }
        }
    }

    /**
     * The negative button still sends the code through oneAddWaybillTask; the positive button
     * sends it through oneClickPickUpRetry. Both dismiss the dialog after starting their request.
     */
    private fun showOneClickDialog(data: ScanResultModel?, isInputWaybill: Boolean, code: String, errorCode: String) {
        val dialogBuilder = DialogFactory.create(this)
        dialogBuilder.setTitle(data?.reason?:"")
        dialogBuilder.addButton(DialogButton("取消", DialogButtonStyle.Negative){
            oneAddWaybillTask(code,isInputWaybill,errorCode)
            it.dismiss()
        })
        dialogBuilder.addButton(DialogButton("确定", DialogButtonStyle.Positive){
            oneClickPickUpRetry(code,isInputWaybill,errorCode)
            it.dismiss()
        })
        dialogBuilder.build().show("OneClickPickUpDialog")
    }

    /**
     * Same success and failure handling as addWaybillTask, but the request also carries the
     * errorCode from the scan response.
     */
    private fun oneClickPickUpRetry(code: String,isInputWaybill: Boolean, errorCode: String) {
        showLoading()
        postApi(OneClickPickUpTask.Parameters(taskID,code,errorCode),OneClickPickUpTask::class.java){
            onSuccess {
                if(isInputWaybill){
                    mInputDialog?.dismiss()
                }
                else{
                    scanAgain()
                }
                loadWayBillList()
            }
            onFailed { _, it -> handleError(isInputWaybill,it) }
            onEnd(ScanPickEndHandler2(this@ScanPickActivity))
        }
    }

    /**
     * Removes the code from the task and then reloads the list. Results are reported to the input
     * dialog or through the camera path, the same way as in addWaybillTask.
     */
    internal fun deleteWaybillTask(code:String,isInputWaybill:Boolean){
        showLoading()
        postApi(DelWaybillTask.Parameters(taskID,code),DelWaybillTask::class.java){
            onSuccess {
                if(isInputWaybill){
                    mInputDialog?.dismiss()
                }
                else{
                    scanAgain()
                }
                loadWayBillList()
            }
            onFailed { _, it -> handleError(isInputWaybill,it) }
            onEnd(ScanPickEndHandler3(this@ScanPickActivity))
        }
    }

    /**
     * Clears the flag first, so a result already in flight is ignored by onScanResult even before
     * the fragment stops.
     */
    private fun pauseScan(){
        scanEnabled = false
        scannerFragment.pauseScan()
    }

    /**
     * Re-applies scanPeriod on every resume, so a period received through onConfigChanged takes
     * effect from the next resume.
     */
    internal fun scanAgain(){
        scanEnabled = true
        scannerFragment.resumeScan()
        scannerFragment.setScanPeriod(scanPeriod)
    }

    private fun showInputDialog(){
        if(mInputDialog == null){
            // A typed code goes through deleteTask with isInputWaybill = true, so it follows the
            // same delete-or-scan choice as a camera code.
            mInputDialog = LoadingDialog(this,"输入运单号","输入运单号",confirmCallBack = {
                deleteTask(it,true)
            })
            mInputDialog?.setOnDismissListener {
                if(dialogShowing){
                    scanAgain()
                }
            }
        }

        // The camera is paused before the dialog opens, so camera results cannot compete with a
        // typed code.
        pauseScan()
        dialogShowing = true
        mInputDialog?.show()
    }

    /**
     * Confirm action of the ConnectOrder dialog and the negative button of the one-click dialog;
     * it sends the code together with the server's errorCode.
     */
    private fun oneAddWaybillTask(code: String,isInputWaybill: Boolean, errorCode: String) {
        showLoading()
        postApi(OneAddWaybillTask.Parameters(taskID,code,errorCode),OneAddWaybillTask::class.java){
            onSuccess {
                if(isInputWaybill){
                    mInputDialog?.dismiss()
                }
                else{
                    scanAgain()
                }
                loadWayBillList()
            }
            onFailed { _, it -> handleError(isInputWaybill,it) }
            onEnd(ScanTrackedEndHandler(this@ScanPickActivity))
        }
    }

    // In delete mode a code is checked for removal, otherwise it is scanned into the task.
    private fun deleteTask(code: String,isInputWaybill: Boolean = false) {
        if (findViewById<TextView>(R.id.deleteTv)?.isSelected == true) {
            checkDeleteWaybill(code,isInputWaybill)
        } else {
            scanWaybill(code,isInputWaybill)
        }
    }

    /**
     * The argument order of DeleteWaybillCheckTask.Params is (code, taskID), unlike the (taskID,
     * code) order of the other tasks' Parameters.
     */
    private fun checkDeleteWaybill(code: String,isInputWaybill: Boolean) {
        showLoading()
        postApi(DeleteWaybillCheckTask.Params(code, taskID), DeleteWaybillCheckTask::class.java) {
            onSuccess(ScanPickActivityScanResultAction(this@ScanPickActivity, isInputWaybill, code))
            onFailed(ScanDeleteFailureHandler(this@ScanPickActivity, isInputWaybill))
            onEnd(ScanPickActivityRefreshAction(this@ScanPickActivity))
        }
    }

    private fun scanWaybill(code: String,isInputWaybill: Boolean) {
        showLoading()
        postApi(ScanWaybillTask.Parameters(taskID, code), ScanWaybillTask::class.java) {
            // Shares its success action with checkDeleteWaybill, so both responses pass through
            // handleScanResult.
            onSuccess(ScanPickActivityScanResultAction(this@ScanPickActivity, isInputWaybill, code))
            onFailed(ScanTrackedFailureHandler(this@ScanPickActivity, isInputWaybill))
            onEnd(ScanPickActivityRefreshAction2(this@ScanPickActivity))
        }
    }

    /**
     * Both buttons wrap their block in a dismiss action. A null message is shown as an empty
     * string.
     */
    internal fun showErrorDialog(message:String?,cancelBlock:()->Unit,confirmBlock:()->Unit){
        val dialogBuilder = DialogFactory.create(this)
        dialogBuilder.setTitle(null)
        dialogBuilder.setMessage(message?:"")
        dialogBuilder.addButton(DialogButton("取消", DialogButtonStyle.Negative, ScanPickDismissAction(cancelBlock)))
        dialogBuilder.addButton(DialogButton("确定",DialogButtonStyle.Positive, ScanPickDismissAction2(confirmBlock)))
        dialogBuilder.build().show("ScanErrorDialog")
    }

    /**
     * Runs from initViews and again after a successful hand-over, so it must tolerate being called
     * more than once.
     */
    private fun resetScanTypeView(){
        // The scan view's title bar exists once the fragment has made its view (after onCreate).
        scannerFragment.viewLifecycleOwnerLiveData.observe(this) { scannerFragment.actionView()?.text = scanType.label() }
        when(scanType){
            ScanType.WaybillCode->{
                // The adapter is created only in waybill mode, so hand-over mode has no list
                // adapter until it switches.
                initAdapter()
                findViewById<TextView>(R.id.inputTv)?.visible()
                findViewById<TextView>(R.id.inputTv)?.setOnClickListener {
                    showInputDialog()
                }

                val lp = findViewById<ConstraintLayout>(R.id.bottomCodeLayout)?.layoutParams as? ConstraintLayout.LayoutParams
                // The ratio is width:(height − width). Example: 1080 × 2400 gives "1080:1320",
                // which leaves a square area of the screen above the panel.
                lp?.dimensionRatio = "${NetworkRequester.getScreenWidth(this)}:${NetworkRequester.getScreenHeight(this) - NetworkRequester.getScreenWidth(this)}"

                findViewById<ConstraintLayout>(R.id.bottomCodeLayout)?.layoutParams = lp
                findViewById<ConstraintLayout>(R.id.bottomCodeLayout)?.visible()
                // Posted so the panel has been laid out and its top position is known.
                findViewById<ConstraintLayout>(R.id.bottomCodeLayout)?.post {
                    scannerOption.scanWidth = px2dp(NetworkRequester.getScreenWidth(this)*0.87f)
                    // The frame's height is 0.48 of its width.
                    scannerOption.scanHeight = 0.48f*scannerOption.scanWidth
                    val top = findViewById<ConstraintLayout>(R.id.bottomCodeLayout).top - dp2px(120f)

                    // The top of the scan view is centred between the status bar offset and a
                    // point 120dp above the bottom panel, then moved 39dp down.
                    val scanViewTopPx = (top - dp2px(scannerOption.scanHeight)- getStatusBarHeight(this))/2 + dp2px(39f)
                    scannerOption.scanTop = px2dp(scanViewTopPx.toFloat())
                    scannerOption.scanImage = ScannerOption.ScanImage.Res(R.drawable.img_scan_waybill)
                    // In waybill mode, decoding is limited to the upper half of the screen.
                    scannerOption.limitArea = Rect(0,0,NetworkRequester.getScreenWidth(this),NetworkRequester.getScreenHeight(this)/2)
                }

                // The waybill list is loaded only in this mode. Loading it fills totalModel, which
                // onActionClick needs.
                loadWayBillList()
            }
            ScanType.HandOverCode->{
                findViewById<TextView>(R.id.inputTv)?.gone()
                findViewById<ConstraintLayout>(R.id.bottomCodeLayout)?.gone()
                findViewById<ConstraintLayout>(R.id.skillMenuLayout)?.updatePadding(bottom = dp2px(40f))
                // With the panel hidden, the frame widens to 0.87 of the screen width, as on the
                // other scan screens in this mode.
                findViewById<ConstraintLayout>(R.id.skillMenuLayout)?.post {
                    // Example at 1080 px wide: the frame becomes 0.87 × 1080 = 939.6 px wide and
                    // 0.79 × 1080 = 853.2 px high, both converted to dp.
                    val minScanLineWidth = px2dp(NetworkRequester.getScreenWidth(this)*0.79f)
                    val scanViewTopPx = (NetworkRequester.getScreenHeight(this)*0.22f).toInt()
                    val rect = Rect(0,0,screenWidth,screenHeight - dp2px(100f))
                    val scanLineHeight = abs(minScanLineWidth)

                    scannerOption.scanWidth = px2dp(NetworkRequester.getScreenWidth(this)*0.87f)
                    scannerOption.scanHeight = scanLineHeight.toFloat()
                    scannerOption.scanTop = px2dp(scanViewTopPx.toFloat())
                    scannerOption.scanImage = ScannerOption.ScanImage.Res(R.drawable.img_scan)
                    scannerOption.limitArea = rect
                }
            }
        }
    }

    /**
     * Built only once; later calls just attach the same adapter to the RecyclerView again.
     */
    private fun initAdapter(){
        if(adapter == null){
            adapter = object :  BaseRecyclerAdapter<ScanOrderItemModel>(this@ScanPickActivity) {
                override fun bindItem(holder: ItemViewHolder, data: ScanOrderItemModel, dataPosition: Int) {
                    super.bindItem(holder, data, dataPosition)
                    // Every row is forced to full width and wrap-content height, whatever layout
                    // params it was inflated with.
                    holder.itemView.layoutParams = (holder.itemView.layoutParams as? RecyclerView.LayoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).also { lp ->
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    holder.itemView.apply {
                        findViewById<TextView>(R.id.orderIDTv)?.text = data.waybill_id
                        // Copies the displayed number to the clipboard and returns false, so the
                        // long-click is not consumed.
                        findViewById<TextView>(R.id.orderIDTv)?.setOnLongClickListener { view ->
                            context?.let { c -> ClipboardUtils.copyText(c, (view as? TextView)?.text.toString()) }
                            ToastHelper.showInfo("运单号已复制")
                            false
                        }
                        // The label is hidden only when is_single is true, so null shows it. okIv
                        // is hidden only when is_scanning is false, so null shows it. newLabelTv
                        // is shown only when is_new is true.
                        findViewById<TextView>(R.id.ziMuLabelTv)?.visibility = if(data.is_single == true){View.GONE}else{View.VISIBLE}
                        findViewById<ImageView>(R.id.okIv)?.visibility = if(data.is_scanning == false){View.GONE}else{View.VISIBLE}
                        findViewById<TextView>(R.id.newLabelTv)?.visibility = if(data.is_new == true){View.VISIBLE}else{View.GONE}
                    }
                }
            }
            adapter?.setItemLayoutProvider(ScanPickActivityItemViewFactory())
            adapter?.setNoDataLayout(R.layout.empty_view_order_white)
        }
        findViewById<RecyclerView>(R.id.codeRecyclerView)?.setupDefaultStyle()
        findViewById<RecyclerView>(R.id.codeRecyclerView)?.adapter = adapter
    }

    /**
     * A failure here shows a toast and closes the screen, because the task's list could not be
     * shown.
     */
    private fun loadWayBillList(){
        showLoading()
        postApi(GetWaybillListTask.Parameters(taskID),GetWaybillListTask::class.java){
            onSuccess { it.data?.let { data -> updateWayBillList(data) } }
            onFailed { _, it ->
                ToastHelper.showError(it)
                finish()
            }
            onEnd(ScanPickActivityReloadAction(this@ScanPickActivity))
        }
    }

    /**
     * On success, the list is reloaded to show the counts after the one-click pickup.
     */
    private fun fetchWayBillTotal(){
        showLoading()
        postApi(ScanWaybillTotalTask.Parameters(taskID),ScanWaybillTotalTask::class.java){
            onSuccess { loadWayBillList() }
            onFailed(ScanPickActivityToastErrorAction)
            onEnd(ScanPickActivityRefreshAction3(this@ScanPickActivity))
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun updateWayBillList(list:WayBillListModel){
        totalModel = list
        adapter?.setData(list.list)
        findViewById<TextView>(R.id.countTv)?.text = "件数 ${list.scanning_count}/${list.total_count}"
        findViewById<TextView>(R.id.nameTv)?.text = "发起人：${list.contact_name} ${list.contact_phone}"
    }

    /**
     * Uses NetworkRequester.execute instead of postApi and hides the loading indicator itself in
     * the callback. On success, switching scanType and rerunning resetScanTypeView shows the list
     * panel and loads the waybills.
     */
    private fun readyForTransmitHandOverCode(code:String){
        showLoading()
        val parameters = HandOverCodeTask.Parameters(taskID,code)
        NetworkRequester.execute(this, parameters,HandOverCodeTask::class.java){ task ->
            hideLoading()
            val resultStatus = task.resultStatus
            if(resultStatus is SealedResponseResultStatus.Success){
                scanType = ScanType.WaybillCode
                resetScanTypeView()
            }else if(resultStatus is SealedResponseResultStatus.ResultError){
                ToastHelper.showError(resultStatus.errMsg)
                scanAgain()
            }
        }
    }

    companion object{
        /**
         * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
         * is not an Activity.
         */
        fun start(context:Context,taskID:String,scanType: ScanType){
            val intent = Intent(context, ScanPickActivity::class.java).apply {
                ScanPickExtrasSetter(taskID, scanType)(this)
                if(context !is Activity){
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

}
