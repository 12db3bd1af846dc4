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
import com.evrario.lib.nxdesign.dialog.DialogBuilder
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
import com.evrario.mtms.util.copyToClipBoard
import com.evrario.mtms.util.dp2px
import com.evrario.mtms.util.getScreenHeight
import com.evrario.mtms.util.getScreenWidth
import com.evrario.mtms.util.getStatusBarHeight
import com.evrario.mtms.util.postApi
import com.evrario.mtms.util.setOnSingleClickListener
import com.evrario.mtms.util.showAlertDialog
import com.evrario.mtms.util.showConfirmDialog
import com.evrario.mtms.util.showToast
import com.evrario.scan.ScannerBehaviorListener
import com.evrario.scan.ScannerFragment
import com.evrario.scan.ScannerOption
import com.evrario.scan.result.ScanResult
import lib.common.network.NetworkHelper
import lib.common.ui.widget.toast.ToastHelper
import lib.ktx.android.ext.gone
import lib.ktx.android.ext.setPaddings
import lib.ktx.android.ext.setupLinearLayout
import lib.ktx.android.ext.visible
import lib.utils.density.px2dp
import kotlin.math.abs

class ScanPickActivity : BaseActivity(), ScannerBehaviorListener, ConfigListener {

    private lateinit var scanType:ScanType
    private lateinit var taskID:String
    private lateinit var scannerOption: ScannerOption
    private lateinit var scannerFragment:ScannerFragmentImpl
    private lateinit var totalModel:WayBillListModel
    private var mInputDialog:LoadingDialog?=null
    private var adapter:BaseRecyclerAdapter<ScanOrderItemModel>? = null
    private var scanEnabled = true
    private var flashSwitchEnabled = true
    private var dialogShowing = false
    /**
     * Falls back to 500 ms until a config is available. onConfigChange replaces it later.
     */
    private var scanPeriod = AppInitializer.getConfig()?.scanPeriod()?:500L
    private val screenWidth: Int by lazy { getScreenWidth() }
    private val screenHeight: Int by lazy { getScreenHeight() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_scan_activity)
        ActivityTracker.track(this)
        AppInitializer.addConfigListener(this)
        // Runs before initScannerView, which reads scanType for the scanner tips.
        initVariables()
        initScannerView()
        initViews()
    }

    override fun onDestroy() {
        // Removed before super so the listener set holds no destroyed activity.
        AppInitializer.removeConfigListener(this)
        super.onDestroy()
    }

    override fun onConfigChange(model: AppConfigModel) {
        scanPeriod = model.scanPeriod()
    }

    private fun initVariables(){
        // A missing or non-ScanType extra falls back to waybill mode. A missing task id becomes an
        // empty string.
        scanType = intent.getSerializableExtra("SCAN_TYPE") as? ScanType?:ScanType.WaybillCode
        taskID = intent.getStringExtra("TASK_ID")?:""
    }

    private fun initScannerView(){
        // For example, a 1080 px wide screen gives 853.2 px before conversion.
        val scannerLineWidth = px2dp(screenWidth*0.79f)
        // The corner line width is taken from the status bar height.
        val scannerCornerLength = px2dp(getStatusBarHeight().toFloat())
        val scannerViewDistanceToTop = px2dp(screenHeight*0.22f)
        // The line height equals the line width, so the scan line area is square.
        val scannerLineHeight = abs(scannerLineWidth)
        scannerOption = ScannerOption.Builder()
                .setMode(ScannerOption.Mode.Mix)
                .setTips(scanType.desp())
                .setTipsTextStr("")
                .setTipsTextSize(12)
                .setCornerLineWidthPx(scannerCornerLength)
                .setLedOn(true)
                .setScanLineStyle(0)
                .setScanLineSizePx(scannerLineWidth,scannerLineHeight)
                .setScanViewSlideStyle(0)
                .setScanViewDistanceToTopPx(scannerViewDistanceToTop)
                .setScannerViewSource(ScannerOption.Source.Drawable(R.drawable.img_scan))
                .setFinderRect(Rect(0,0,screenWidth,screenHeight - dp2px(100f)))
                .build()

        // The fragment is placed into scanCodeFl and cast to ScannerFragmentImpl, which is the
        // class passed to create.
        scannerFragment = ScannerFragment.create(this, ScannerFragmentImpl::class.java,R.id.scanCodeFl).apply {
            bindActionListener(this@ScanPickActivity)
            setScannerOptions(scannerOption)
        } as ScannerFragmentImpl
        // When no config is cached, a load is started and onConfigChange receives the result.
        if(AppInitializer.getConfig() == null){
            AppInitializer.loadConfig()
        }
    }

    private fun initViews(){
        findViewById<TextView>(R.id.flashLightTv)?.isSelected = false
        findViewById<TextView>(R.id.flashLightTv)?.setOnClickListener { view ->
            view.isSelected = !view.isSelected
            scannerFragment.setFlashState(view.isSelected)
        }
        findViewById<TextView>(R.id.deleteTv)?.isSelected = false
        // Only flips the mode. deleteTask reads this state for each code.
        findViewById<TextView>(R.id.deleteTv)?.setOnSingleClickListener {
            it.isSelected = !it.isSelected
        }

        // Must run after initScannerView, because resetScanTypeView reads the lateinit
        // scannerFragment and scannerOption.
        resetScanTypeView()
    }

    /**
     * Auto flash fires at most once. After that, flashSwitchEnabled stays false and only the
     * button changes the flash.
     */
    override fun scannerIllumResult(isBright: Boolean) {
        if(isBright){
            if (!findViewById<TextView>(R.id.flashLightTv).isSelected) {
                if(flashSwitchEnabled) {
                    flashSwitchEnabled = false
                    findViewById<TextView>(R.id.flashLightTv)?.isSelected = true
                    scannerFragment.setFlashState(true)
                }
            }
        }
    }

    /**
     * Reads totalModel, which is set only by updateWayBillList, so a waybill list must have loaded
     * before this runs.
     */
    override fun onRightButtonClick(): Boolean {
        showConfirmDialog(this,message = "该任务共${totalModel.total_count}件货物,是否确认一键取件?请仔细核对运单单号及数量",okBlock = {
            fetchWayBillTotal()
        })
        return true
    }

    override fun onLeftButtonClick(): Boolean {
        finish()
        return true
    }

    override fun onScanResultReceived(result: ScanResult): Boolean {
        // While scanEnabled is false (input dialog open), results are ignored and false is
        // returned. Only an image result returns true.
        if(scanEnabled){
            if(result is ScanResult.Code){
                when(scanType){
                    ScanType.WaybillCode->{
                        deleteTask(result.content)
                    }
                    ScanType.HandOverCode->{
                        readyForTransmitHandOverCode(result.content)
                    }
                }
            }else if(result is ScanResult.Image){
                dismissLoading()
                ToastHelper.showInfo("请选择二维码图片")
                return true
            }
        }

        return false
    }

    private fun addWaybillTask(code:String,isInputWaybill:Boolean){
        showLoading()
        // On success, the input dialog is dismissed or the camera is resumed, and then the list is
        // reloaded to show the new counts.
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
            onFailed { handleError(isInputWaybill,it) }
            onEnd { dismissLoading() }
        }
    }

    /**
     * Typed input keeps its dialog open and shows the error inside it. Camera input toasts and
     * resumes scanning.
     */
    private fun handleError(isInputWaybill: Boolean,msg:String){
        if (isInputWaybill) {
            mInputDialog?.showErrorTip(msg)
        } else {
            ToastHelper.showError(msg)
            scanAgain()
        }
    }

    // Result of a scan or delete check; error codes may ask the user how to go on.
    private fun handleScanResult(model: ScanResultModel?, isInputWaybill: Boolean, code: String) {
        // A missing body is handled like any other failure.
        if(model == null){
            handleError(isInputWaybill,"数据错误")
            return
        }
        // The list is refreshed from any returned data, even when the result is a failure.
        model.data?.let { updateWayBillList(it) }
        if(model.success == true){
            if(isInputWaybill){
                mInputDialog?.dismiss()
            }
            else{
                scanAgain()
            }
            ToastHelper.showInfo("运单 $code 添加成功")
            ScanTracker.ScanTrackerEvents.play(ScanTracker.ScanTrackerSource.Scanner)
        }
        else{
            ScanTracker.ScanTrackerEvents.play(ScanTracker.ScanTrackerSource.Error)
            when(model.code){
                ScanErrorCode.ConnectOrder->{
                    // Cancelling resumes the camera only. For typed input the dialog stays open so
                    // the code can be edited.
                    showErrorDialog(model.reason,
                            cancelBlock = { if(!isInputWaybill) scanAgain() },
                            confirmBlock = { oneAddWaybillTask(code,isInputWaybill,model.code.errorCode) })
                }
                ScanErrorCode.ConnectIntercept->{
                    showAlertDialog(this,title = model.reason,okText = "我知道了",okBlock = {
                        if(!isInputWaybill) scanAgain()
                    })
                }
                ScanErrorCode.AddToTask->{
                    showErrorDialog(model.reason,
                            cancelBlock = { if(!isInputWaybill) scanAgain() },
                            confirmBlock = { addWaybillTask(code,isInputWaybill) })
                }
                // Both delete codes lead to the same removal request.
                ScanErrorCode.ZiMuDelTask,ScanErrorCode.DeleteTask->{
                    showErrorDialog(model.reason,
                            cancelBlock = { if(!isInputWaybill) scanAgain() },
                            confirmBlock = { deleteWaybillTask(code,isInputWaybill) })
                }
                ScanErrorCode.DoestExistTask->{
                    if(isInputWaybill){
                        mInputDialog?.showErrorTip(model.reason)
                    }
                    else{
                        model.reason?.let { showToast(it) }
                        // This is played on top of the error sound above.
                        ScanTracker.ScanTrackerEvents.play(ScanTracker.ScanTrackerSource.Error)
                        scanAgain()
                    }
                }
                ScanErrorCode.OneClickPickUp->{
                    showOneClickDialog(model,isInputWaybill,code,model.code.errorCode)
                }
                else->{
                    handleError(isInputWaybill,model.reason?:"")
                }
            }
        }
    }

    /**
     * Both buttons send a request. Cancel adds this one waybill, and confirm retries the one-click
     * pick-up. Either one resumes scanning when it completes.
     */
    private fun showOneClickDialog(data: ScanResultModel?, isInputWaybill: Boolean, code: String, errorCode: String) {
        val dialogBuilder = DialogFactory.createBuilder(this)
        dialogBuilder.setTitle(data?.reason?:"")
        dialogBuilder.addButton(DialogBuilder("取消", DialogButtonStyle.Cancel){
            oneAddWaybillTask(code,isInputWaybill,errorCode)
            it.dismiss()
        })
        dialogBuilder.addButton(DialogBuilder("确定", DialogButtonStyle.Confirm){
            oneClickPickUpRetry(code,isInputWaybill,errorCode)
            it.dismiss()
        })
        dialogBuilder.build().showWithTag("OneClickPickUpDialog")
    }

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
            onFailed { handleError(isInputWaybill,it) }
            onEnd { dismissLoading() }
        }
    }

    private fun deleteWaybillTask(code:String,isInputWaybill:Boolean){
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
            onFailed { handleError(isInputWaybill,it) }
            onEnd { dismissLoading() }
        }
    }

    private fun pauseScan(){
        scanEnabled = false
        scannerFragment.pauseScan()
    }

    /**
     * scanPeriod is applied again on every resume, so a config change takes effect at the next
     * resume.
     */
    private fun scanAgain(){
        scanEnabled = true
        scannerFragment.resumeScan()
        scannerFragment.setScanFrequencyPeriodMs(scanPeriod)
    }

    private fun showInputDialog(){
        if(mInputDialog == null){
            // Typed codes go through deleteTask with isInputWaybill true, so the delete toggle
            // applies to them as it does to scanned codes.
            mInputDialog = LoadingDialog(this,"输入运单号","输入运单号",inputCode = {
                deleteTask(it,true)
            })
            // The listener is set once with the dialog. Any dismiss while dialogShowing is true
            // resumes scanning, including the dismisses done after a successful add or delete.
            mInputDialog?.setOnDismissListener {
                if(dialogShowing){
                    scanAgain()
                }
            }
        }

        // Scanning is paused first so camera results are ignored while a code is being typed.
        pauseScan()
        dialogShowing = true
        mInputDialog?.show()
    }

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
            onFailed { handleError(isInputWaybill,it) }
            onEnd { dismissLoading() }
        }
    }

    // In delete mode a code is checked for removal, otherwise it is scanned into the task.
    private fun deleteTask(code: String,isInputWaybill: Boolean = false) {
        // The selected state of deleteTv is the only switch between the delete check and a normal
        // scan.
        if (findViewById<TextView>(R.id.deleteTv)?.isSelected == true) {
            checkDeleteWaybill(code,isInputWaybill)
        } else {
            scanWaybill(code,isInputWaybill)
        }
    }

    private fun checkDeleteWaybill(code: String,isInputWaybill: Boolean) {
        showLoading()
        // Unlike the other tasks, this one takes the code before the task id.
        postApi(DeleteWaybillCheckTask.Params(code, taskID), DeleteWaybillCheckTask::class.java) {
            onSuccess { handleScanResult(it.data, isInputWaybill, code) }
            onFailed { handleError(isInputWaybill, it) }
            onEnd { dismissLoading() }
        }
    }

    private fun scanWaybill(code: String,isInputWaybill: Boolean) {
        showLoading()
        postApi(ScanWaybillTask.Parameters(taskID, code), ScanWaybillTask::class.java) {
            onSuccess { handleScanResult(it.data, isInputWaybill, code) }
            onFailed { handleError(isInputWaybill, it) }
            onEnd { dismissLoading() }
        }
    }

    /**
     * The dialog has no title, and a null message shows as empty. Each button runs its block
     * before dismissing.
     */
    private fun showErrorDialog(message:String?,cancelBlock:()->Unit,confirmBlock:()->Unit){
        val dialogBuilder = DialogFactory.createBuilder(this)
        dialogBuilder.hideTitle()
        dialogBuilder.setMessage(message?:"")
        dialogBuilder.addButton(DialogBuilder("取消", DialogButtonStyle.Cancel){
            cancelBlock()
            it.dismiss()
        })
        dialogBuilder.addButton(DialogBuilder("确定",DialogButtonStyle.Confirm){
            confirmBlock()
            it.dismiss()
        })
        dialogBuilder.build().show()
    }

    private fun resetScanTypeView(){
        scannerFragment.getRightView()?.text = scanType.desp()
        when(scanType){
            ScanType.WaybillCode->{
                initAdapter()
                findViewById<TextView>(R.id.inputTv)?.visible()
                findViewById<TextView>(R.id.inputTv)?.setOnClickListener {
                    showInputDialog()
                }

                val lp = findViewById<ConstraintLayout>(R.id.bottomCodeLayout)?.layoutParams as? ConstraintLayout.LayoutParams
                // The ratio is width to (height minus width). For example, a 1080×2340 screen
                // gives "1080:1260".
                lp?.dimensionRatio = "${getScreenWidth()}:${getScreenHeight() - getScreenWidth()}"

                findViewById<ConstraintLayout>(R.id.bottomCodeLayout)?.layoutParams = lp
                findViewById<ConstraintLayout>(R.id.bottomCodeLayout)?.visible()
                // Posted so bottomCodeLayout has been laid out and its top is known.
                findViewById<ConstraintLayout>(R.id.bottomCodeLayout)?.post {
                    scannerOption.setScannerViewSizePx(px2dp(getScreenWidth()*0.87f))
                    // Scales from the current line width, so every pass through this branch
                    // shrinks it by 0.48 again.
                    scannerOption.setScanLineSizePx(0.48f*scannerOption.getScanLineWidthPx())
                    val top = findViewById<ConstraintLayout>(R.id.bottomCodeLayout).top - dp2px(120f)

                    // The top of the scan view is centred between the status bar offset and a
                    // point 120dp above the bottom panel, then moved 39dp down. The
                    // distance-to-top value is fed through dp2px before use.
                    val scanViewTopPx = (top - dp2px(scannerOption.getScannerDistanceToTopPx().toFloat())- getStatusBarHeight())/2 + dp2px(39f)
                    scannerOption.setScanViewDistanceToTopPx(px2dp(scanViewTopPx.toFloat()))
                    scannerOption.setScannerViewSource(ScannerOption.Source.Drawable(R.drawable.img_scan_waybill))
                    // In this mode only the top half of the screen is used for decoding.
                    scannerOption.setFinderRect(Rect(0,0,getScreenWidth(),getScreenHeight()/2))
                }

                loadWayBillList()
            }
            ScanType.HandOverCode->{
                findViewById<TextView>(R.id.inputTv)?.gone()
                findViewById<ConstraintLayout>(R.id.bottomCodeLayout)?.gone()
                findViewById<ConstraintLayout>(R.id.skillMenuLayout)?.setPaddings(bottom = dp2px(40f))
                // Restores the same geometry that initScannerView sets, for when the panel is
                // hidden.
                findViewById<ConstraintLayout>(R.id.skillMenuLayout)?.post {
                    val minScanLineWidth = px2dp(getScreenWidth()*0.79f)
                    // This is in pixels and is converted with px2dp below.
                    val scanViewTopPx = (getScreenHeight()*0.22f).toInt()
                    val rect = Rect(0,0,screenWidth,screenHeight - dp2px(100f))
                    val scanLineHeight = abs(minScanLineWidth)

                    scannerOption.setScannerViewSizePx(px2dp(getScreenWidth()*0.87f))
                    scannerOption.setScanLineSizePx(scanLineHeight.toFloat())
                    scannerOption.setScanViewDistanceToTopPx(px2dp(scanViewTopPx.toFloat()))
                    scannerOption.setScannerViewSource(ScannerOption.Source.Drawable(R.drawable.img_scan))
                    scannerOption.setFinderRect(rect)
                }
            }
        }
    }

    private fun initAdapter(){
        // The adapter is built once. It is reattached on every call, so switching modes reuses it.
        if(adapter == null){
            adapter = object :  BaseRecyclerAdapter<ScanOrderItemModel>(this) {
                override fun bindData(viewHolderKt: ItemViewHolder, data: ScanOrderItemModel, type: Int, dataPosition: Int, i: Int) {
                    super.bindData(viewHolderKt, data, type, dataPosition, i)
                    // Forces full-width, wrap-height rows whatever params the item was inflated
                    // with.
                    viewHolderKt.itemView.layoutParams = (viewHolderKt.itemView.layoutParams as? RecyclerView.LayoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).also { lp ->
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    viewHolderKt.itemView.apply {
                        findViewById<TextView>(R.id.orderIDTv)?.text = data.waybill_id
                        findViewById<TextView>(R.id.orderIDTv)?.setOnLongClickListener { view ->
                            context?.let { c -> c.copyToClipBoard((view as? TextView)?.text.toString()) }
                            ToastHelper.showInfo("运单号已复制")
                            // Returning false leaves the long click unconsumed.
                            false
                        }
                        // The label is hidden only when is_single is true, so null shows it.
                        findViewById<TextView>(R.id.ziMuLabelTv)?.visibility = if(data.is_single == true){View.GONE}else{View.VISIBLE}
                        // The tick is hidden only for an explicit false, so null shows it.
                        findViewById<ImageView>(R.id.okIv)?.visibility = if(data.is_scanning == false){View.GONE}else{View.VISIBLE}
                        findViewById<TextView>(R.id.newLabelTv)?.visibility = if(data.is_new == true){View.VISIBLE}else{View.GONE}
                    }
                }
            }
            adapter?.setItemViewFactory(ScanPickActivityItemViewFactory())
            adapter?.setEmptyView(R.layout.empty_view_order_white)
        }
        findViewById<RecyclerView>(R.id.codeRecyclerView)?.setupLinearLayout()
        findViewById<RecyclerView>(R.id.codeRecyclerView)?.adapter = adapter
    }

    /**
     * A failed load closes the screen, since counts and the confirm message depend on this data.
     */
    private fun loadWayBillList(){
        showLoading()
        postApi(GetWaybillListTask.Parameters(taskID),GetWaybillListTask::class.java){
            onSuccess { it.data?.let { data -> updateWayBillList(data) } }
            onFailed {
                ToastHelper.showError(it)
                finish()
            }
            onEnd { dismissLoading() }
        }
    }

    private fun fetchWayBillTotal(){
        showLoading()
        postApi(ScanWaybillTotalTask.Parameters(taskID),ScanWaybillTotalTask::class.java){
            // After a successful pick-up, the list is reloaded to show the updated counts.
            onSuccess { loadWayBillList() }
            onFailed { ToastHelper.showError(it) }
            onEnd { dismissLoading() }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateWayBillList(list:WayBillListModel){
        totalModel = list
        adapter?.setDataList(list.list)
        // For example, 3 scanned of 10 shows "件数 3/10".
        findViewById<TextView>(R.id.countTv)?.text = "件数 ${list.scanning_count}/${list.total_count}"
        findViewById<TextView>(R.id.nameTv)?.text = "发起人：${list.contact_name} ${list.contact_phone}"
    }

    private fun readyForTransmitHandOverCode(code:String){
        showLoading()
        val parameters = HandOverCodeTask.Parameters(taskID,code)
        NetworkHelper.with(this).request(parameters,HandOverCodeTask::class.java){ task ->
            dismissLoading()
            val resultStatus = task.resultStatus
            // On success the screen switches to waybill mode and rebuilds the views for it.
            if(resultStatus is SealedResponseResultStatus.Success){
                scanType = ScanType.WaybillCode
                resetScanTypeView()
            }else if(resultStatus is SealedResponseResultStatus.ResultError){
                ToastHelper.showError(resultStatus.errMsg)
                // Only an explicit result error resumes scanning here.
                scanAgain()
            }
        }
    }

    companion object{
        fun start(context:Context,taskID:String,scanType: ScanType){
            val bundle = Bundle()
            bundle.putString("TASK_ID", taskID)
            bundle.putSerializable("SCAN_TYPE", scanType)
            val intent = Intent(context, ScanPickActivity::class.java).apply {
                putExtras(bundle)
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-activity context.
                if(context !is Activity){
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

}
