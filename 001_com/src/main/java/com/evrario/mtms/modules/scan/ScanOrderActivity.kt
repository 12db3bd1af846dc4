package com.evrario.mtms.modules.scan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout

import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.config.AppInitializer
import com.evrario.mtms.config.ConfigListener
import com.evrario.mtms.lifecycle.ActivityTracker
import com.evrario.mtms.model.AppConfigModel
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.OrderDetailActivity
import com.evrario.mtms.network.task.HandOverCodeTask
import com.evrario.mtms.network.task.ScanQrCodeBeforeCheckTask
import com.evrario.mtms.network.task.ScanQrCodeTask
import com.evrario.mtms.network.task.SealedResponseResultStatus
import com.evrario.mtms.utils.dpToPx
import com.evrario.mtms.utils.request
import com.evrario.mtms.utils.screenHeight
import com.evrario.mtms.utils.screenWidth
import com.evrario.mtms.utils.showConfirmDialog
import com.evrario.mtms.utils.showTipDialog
import com.evrario.mtms.utils.statusBarHeight

import com.evrario.scan.BaseScanFragment
import com.evrario.scan.ScanCallback
import com.evrario.scan.ScannerOption
import com.evrario.scan.result.ScanResult

import kotlin.math.abs
import kotlinx.android.synthetic.main.layout_scan_order_activity.*

import lib.common.network.NetworkHelper
import lib.common.ui.toast.util.ToastUtils
import lib.ui.view.ext.setVisible
import lib.ui.view.ext.updatePadding
import lib.util.display.px2dp

class ScanOrderActivity : BaseActivity(), ScanCallback, ConfigListener {

    private var scanning = true
    private var firstTime = true

    private var scanPeriod = AppInitializer.currentConfig()?.scanPeriod() ?: 500L

    private lateinit var scanType: ScanType
    private lateinit var taskID: String

    private val screenWidth by lazy {
        (this@ScanOrderActivity).screenWidth()
    }

    private val screenHeight by lazy {
        (this@ScanOrderActivity).screenHeight()
    }

    private lateinit var scannerFragment: ScanFragment
    private lateinit var scannerOption: ScannerOption

    override fun shouldShowProgress(): Boolean {
        return false
    }

    /**
     * initData must run first: refreshLayout reads scanType and scannerFragment, and touching
     * either lateinit before it is set throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_scan_order_activity)
        ActivityTracker.register(this)
        // The listener is registered before initScanFragment may call loadConfig, so a config
        // loaded there can still update scanPeriod through onConfigChanged.
        AppInitializer.addConfigListener(this)
        initData()
        initScanFragment()
        initView()
    }

    private fun initData() {
        // A missing or foreign scan type falls back to WaybillCode, and a missing task id becomes
        // an empty string.
        scanType = (intent.getSerializableExtra(EXTRA_KEY_SCAN_TYPE) as? ScanType) ?: ScanType.WaybillCode
        taskID = intent.getStringExtra(EXTRA_KEY_TASK_ID) ?: ""
    }

    private fun initScanFragment() {
        val width = px2dp(screenWidth * 0.79f)
        val statusBar = px2dp(statusBarHeight().toFloat())
        val top = px2dp((screenHeight * 0.22f))

        val absWidth = abs(width)
        val option = ScannerOption.Builder().let {
            it.libSource(ScannerOption.LibType.Mix)
            it.title("扫码领取任务")
            // 去掉标题右侧文字
            it.rightText("")
            it.titleBarTitleColor(12)
            it.titleBarHeight(statusBar)
            it.darkStatusBar(false)
            it.statusBarResColor(0)
            it.areaWidth(width, absWidth)
            it.borderWidth(2f)
            it.bottomTextSize(15f)
            it.bottomTextColor(0)
            it.bottomText(top)
            it.scanLineDrawable(ScannerOption.ImageSource.Resource(R.drawable.img_scan_line))
            // The filter rect covers the full width and all but the bottom 100dp of the screen.
            it.filter(Rect(0, 0, screenWidth, screenHeight - dpToPx(100f)))
            return@let it.build()
        }
        // 保存参数对象实体
        scannerOption = option
        val fragment = BaseScanFragment.create(this, ScanFragment::class.java, R.id.scanCodeFl)
        fragment.setOnResultListener(this@ScanOrderActivity)
        fragment.setOptions(scannerOption)
        this.scannerFragment = fragment
        // Without a loaded config, scanPeriod keeps its 500 ms default until onConfigChanged
        // replaces it.
        if (AppInitializer.currentConfig() == null) {
            AppInitializer.loadConfig()
        }
    }

    private fun initView() {
        flashLightTv?.isSelected = false
        flashLightTv?.setOnClickListener {
            it.isSelected = !it.isSelected
            scannerFragment.openFlashLight(it.isSelected)
        }
        photoTv?.setOnClickListener {
            scannerFragment.openPhotoImage()
        }
        refreshLayout()
    }

    private fun stopScan() {
        scanning = false
        scannerFragment.stopCamera()
    }

    /**
     * scanPeriod is reapplied on every restart, so a config change takes effect at the next
     * restart.
     */
    private fun restartScan() {
        scanning = true
        scannerFragment.restartCamera()
        scannerFragment.setScanTime(scanPeriod)
    }

    override fun onTorchStateChanged(isOn: Boolean) {
        // firstTime makes this run at most once: the first time the torch reports on while the
        // button is unselected, the button and the light are synced.
        if (isOn && !flashLightTv.isSelected && firstTime) {
            firstTime = false
            flashLightTv?.isSelected = true
            scannerFragment.openFlashLight(true)
        }
    }

    override fun handleBack(): Boolean {
        finish()
        return true
    }

    override fun onScanResult(result: ScanResult): Boolean {
        // Once stopScan has cleared scanning, every result is ignored.
        if (!scanning) return false

        when (result) {
            is ScanResult.Success -> {
                val scanResult = result.content
                checkIfValid(scanResult)
            }
            is ScanResult.Failure -> {
                setLoading()
                ToastUtils.showWarning("请选择二维码图片")
                return true
            }
            else -> Unit
        }

        return false
    }

    private fun refreshLayout() {
        when (scanType) {
            ScanType.HandOverCode -> {
                skillMenuLayout?.updatePadding(bottom = dpToPx(40f))
                // 布局完成后再调整扫码区域
                skillMenuLayout?.post {
                    val width = px2dp(screenWidth() * 0.79f)
                    val scanTop = (screenHeight() * 0.22f).toInt()
                    val filter = Rect(0, 0, screenWidth, screenHeight - dpToPx(100f))
                    val height = abs(width)
                    // For a 1080px-wide screen the box is 0.87 × 1080 = 939.6px wide and 0.79 ×
                    // 1080 = 853.2px high, both converted to dp.
                    scannerOption.scanWidth = px2dp(screenWidth() * 0.87f)
                    scannerOption.scanHeight = height
                    scannerOption.scanTop = px2dp(scanTop.toFloat())
                    scannerOption.scanLineDrawable = ScannerOption.ImageSource.Resource(R.drawable.img_scan)
                    scannerOption.filter = filter
                }
            }
            ScanType.WaybillCode -> {
                val layoutParams = bottomCodeLayout?.layoutParams as? ConstraintLayout.LayoutParams
                // For a 1080x1920 screen the ratio string is "1080:840".
                layoutParams?.dimensionRatio = "${screenWidth()}:${screenHeight() - screenWidth()}"
                bottomCodeLayout?.layoutParams = layoutParams
                bottomCodeLayout?.setVisible()
                // 布局完成后再调整扫码区域
                bottomCodeLayout?.post {
                    scannerFragment.getTitleView()?.text = "扫码领取任务"
                    scannerFragment.getLeftImageView()?.setImageResource(R.drawable.icon_back_white)
                    scannerOption.scanWidth = px2dp(screenWidth() * 0.65f)
                    scannerOption.scanHeight = scannerOption.scanWidth
                    // The box is centred in the height left after 120dp, the box height and the
                    // status bar, then moved down 39dp. With dp equal to px, an 800px height,
                    // 480px width and 24px status bar: box 312, (800 - 120 - 312 - 24) / 2 + 39 =
                    // 211.
                    val scanTop = (screenHeight() - dpToPx(120f) - dpToPx(scannerOption.scanHeight.toFloat()) - statusBarHeight()) / 2 + dpToPx(39f)
                    scannerOption.scanTop = px2dp(scanTop.toFloat())
                    scannerOption.scanLineDrawable = ScannerOption.ImageSource.Resource(R.drawable.img_scan_waybill)
                    scannerOption.filter = Rect(0, 0, screenWidth(), screenHeight())
                    scannerOption.enterPhoto = true
                    // The description sits 85dp below the bottom of the scan box: 211 + 312 + 85 =
                    // 608 in the example above.
                    val des = scanTop + dpToPx((scannerOption.scanHeight + 85).toFloat())
                    tvDes?.updatePadding(top = des)
                }
            }
            else -> Unit
        }
    }

    private fun checkIfValid(code: String) {
        when (scanType) {
            ScanType.WaybillCode ->
                checkWayBill(code)
            ScanType.HandOverCode ->
                scanHandOverCode(code)
            else ->
                Unit
        }
    }

    private fun scanHandOverCode(code: String) {
        showLoading()
        val parameters = HandOverCodeTask.Parameters(taskID, code)
        NetworkHelper.with(this@ScanOrderActivity).execute(parameters, HandOverCodeTask::class.java) { task ->
            setLoading()
            when (val result = task.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    // A successful hand-over switches this screen to waybill scanning without
                    // restarting the activity.
                    scanType = ScanType.WaybillCode
                    refreshLayout()
                }
                is SealedResponseResultStatus.ResultError -> {
                    ToastUtils.showError(result.errMsg)
                    restartScan()
                }
                else -> Unit
            }
        }
    }

    private fun checkWayBill(code: String) {
        showLoading()
        // Claiming is a two-step flow: this pre-check, then the user's confirmation, then
        // requestScanQrCode. Declining or dismissing the error tip resumes scanning.
        request(this@ScanOrderActivity, ScanQrCodeBeforeCheckTask.Parameters(code), ScanQrCodeBeforeCheckTask::class.java) {
            onSuccess {
                showConfirmDialog(
                    this@ScanOrderActivity,
                    "确认领取任务后，需扫描运单进行装车，否则将无法完成任务、结算运费",
                    "确认领取任务",
                    "确认领取",
                    "不，扫错了",
                    leftBtnClickBlock = { restartScan() },
                    rightBtnClickBlock = { requestScanQrCode(code) })
            }
            onFailed { _, errMsg ->
                showTipDialog(this@ScanOrderActivity, message = errMsg, confirmText = "我知道了") { restartScan() }
            }
            onEnd {
                setLoading()
            }
        }
    }

    private fun requestScanQrCode(code: String) {
        showLoading()
        request(this@ScanOrderActivity, ScanQrCodeTask.Parameters(code), ScanQrCodeTask::class.java) {
            onSuccess {
                handleSuccess(it.data, false)
            }
            onFailed { _, errMsg ->
                ToastUtils.showError(errMsg)
                restartScan()
            }
            onEnd {
                setLoading()
            }
        }
    }

    private fun handleSuccess(orderId: String?, cleanStackTop: Boolean) {
        // Here a null order id is handled as a failed claim: the error is toasted and scanning
        // restarts.
        if (orderId == null) {
            showError(cleanStackTop, "数据错误")
            return
        }
        OrderDetailActivity.start(this@ScanOrderActivity, orderId, DetailStatus.UnBegin, TaskType.CityDelivery)
    }

    companion object {

        private const val EXTRA_KEY_SCAN_TYPE = "SCAN_TYPE"
        private const val EXTRA_KEY_TASK_ID = "TASK_ID"

        fun start(context: Context, scanType: ScanType) {
            val intent = Intent(context, ScanOrderActivity::class.java)
            intent.putExtra(EXTRA_KEY_SCAN_TYPE, scanType)
            // A non-Activity context has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var errorDialogHost: LoadingDialog? = null

    /**
     * When canRestartScan is true, the message goes to errorDialogHost and scanning is not
     * restarted. Otherwise the message is toasted and scanning restarts.
     */
    private fun showError(canRestartScan: Boolean, errMsg: String) {
        if (canRestartScan) {
            errorDialogHost?.showMessage(errMsg)
        } else {
            ToastUtils.showError(errMsg)
            restartScan()
        }
    }

    override fun onConfigChanged(config: AppConfigModel) {
        scanPeriod = config.scanPeriod()
    }

    override fun onDestroy() {
        // The camera is stopped and the config listener removed before super.onDestroy, so no
        // config callback reaches a destroyed activity.
        stopScan()
        AppInitializer.removeConfigListener(this)
        super.onDestroy()
    }
}
