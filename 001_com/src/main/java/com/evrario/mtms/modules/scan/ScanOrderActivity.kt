/*
 * A screen that scans a code through an embedded ScanFragment and sends it to the server, in one
 * of two modes chosen by the launching intent. onCreate reads the mode and task id, attaches the
 * fragment with a ScannerOption, and then reshapes that option and the surrounding views for the
 * mode once layout is done. Each decoded code passes through onScanResult to checkIfValid. A
 * hand-over code goes to HandOverCodeTask and, on success, switches the same screen into waybill
 * mode. A waybill goes through a pre-check, a confirm dialog and ScanQrCodeTask before
 * OrderDetailActivity opens, and failures resume scanning through restartScan.
 */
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
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.DensityUtils.dp2px
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.util.getStatusBarHeight
import com.evrario.mtms.util.px2dp
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.utils.request

import com.evrario.scan.ScanFragment
import com.evrario.scan.ScanCallback
import com.evrario.scan.ScannerOption
import com.evrario.scan.result.ScanResult

import kotlin.math.abs
import kotlinx.android.synthetic.main.layout_scan_order_activity.*

import lib.ui.view.ext.show
import lib.ui.view.ext.updatePadding

/**
 * Serves as its own ScanCallback for scan results and light changes, and as a ConfigListener that
 * is registered in onCreate and removed in onDestroy.
 */
class ScanOrderActivity : BaseActivity(), ScanCallback, ConfigListener {

    /**
     * onScanResult checks this flag and ignores results while it is false; restartScan sets it to
     * true and stopScan sets it to false.
     */
    private var scanning = true
    /**
     * Lets ambient light switch the flash on automatically at most once per activity instance, so
     * the user's later choice is not overridden.
     */
    private var firstTime = true

    /**
     * Falls back to 500 when no config is loaded yet; onConfigChanged overwrites it, and the
     * fragment only gets the value on the next restartScan.
     */
    private var scanPeriod = AppInitializer.currentConfig()?.scanPeriod() ?: 500L

    private lateinit var scanType: ScanType
    private lateinit var taskID: String

    private val screenWidth by lazy {
        NetworkRequester.getScreenWidth(this@ScanOrderActivity)
    }

    private val screenHeight by lazy {
        NetworkRequester.getScreenHeight(this@ScanOrderActivity)
    }

    private lateinit var scannerFragment: ScanFragment
    private lateinit var scannerOption: ScannerOption

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_scan_order_activity)
        ActivityTracker.track(this)
        AppInitializer.addConfigListener(this)
        initData()
        initScanFragment()
        initView()
    }

    private fun initData() {
        // A missing or wrongly typed extra defaults to waybill mode, and a null task id becomes an
        // empty string, which HandOverCodeTask then receives unchanged.
        scanType = (intent.getSerializableExtra(EXTRA_KEY_SCAN_TYPE) as? ScanType) ?: ScanType.WaybillCode
        taskID = intent.getStringExtra(EXTRA_KEY_TASK_ID) ?: ""
    }

    private fun initScanFragment() {
        // The scan window is 79% of the screen width, converted to dp; a 1080 px screen gives
        // 853.2 px before conversion. The height reuses this value, so the first frame is square,
        // and its top sits at 22% of the screen height.
        val width = px2dp(screenWidth * 0.79f)
        val statusBar = px2dp(getStatusBarHeight(this).toFloat())
        val top = px2dp((screenHeight * 0.22f))

        val absWidth = abs(width)
        val option = ScannerOption.Builder().let {
            it.setMode(ScannerOption.Mode.Mix)
            it.setTitle("扫码领取任务")
            it.setTitleSize(12)
            it.setStatusBarHeight(statusBar)
            it.setScanSize(width, absWidth)
            it.setCornerWidth(2)
            it.setScanTop(top)
            it.setScanImage(ScannerOption.ScanImage.Res(R.drawable.img_scan_line))
            // Recognition is limited to the whole screen minus a 100 dp strip at the bottom.
            it.setLimitArea(Rect(0, 0, screenWidth, screenHeight - dp2px(100f)))
            return@let it.build()
        }
        // 保存参数对象实体
        scannerOption = option
        // refreshLayout later changes this same scannerOption object in place after the fragment
        // has received it.
        val fragment = ScanFragment.attach(this, ScanFragment::class.java, R.id.scanCodeFl)
        fragment.setScanCallback(this@ScanOrderActivity)
        fragment.setScannerOption(scannerOption)
        this.scannerFragment = fragment
        if (AppInitializer.currentConfig() == null) {
            AppInitializer.loadConfig()
        }
    }

    private fun initView() {
        // The selected state mirrors the flash; each tap flips it and passes the new value to the
        // fragment.
        flashLightTv?.isSelected = false
        flashLightTv?.setOnClickListener {
            it.isSelected = !it.isSelected
            scannerFragment.switchFlashLight(it.isSelected)
        }
        photoTv?.setOnClickListener {
            scannerFragment.openPhotoImage()
        }
        refreshLayout()
    }

    private fun stopScan() {
        scanning = false
        scannerFragment.pauseScan()
    }

    /**
     * Also reapplies scanPeriod, so a period changed through onConfigChanged takes effect from
     * this point on.
     */
    private fun restartScan() {
        scanning = true
        scannerFragment.resumeScan()
        scannerFragment.setScanPeriod(scanPeriod)
    }

    override fun onAmbientLightChanged(isOn: Boolean) {
        // Needs the sensor to report light on, the flash button not yet selected, and this to be
        // the first such event.
        if (isOn && !flashLightTv.isSelected && firstTime) {
            firstTime = false
            flashLightTv?.isSelected = true
            scannerFragment.switchFlashLight(true)
        }
    }

    /** Activity and ScanCallback both name it: the title bar stays where the fragment puts it. */
    override fun isImmersive(): Boolean = false

    override fun handleBack() {
        finish()
    }

    override fun onScanResult(result: ScanResult): Boolean {
        // Only a Failure returns true; a Success starts the server check and returns false, as
        // does any result ignored while scanning is false.
        if (!scanning) return false

        when (result) {
            is ScanResult.Success -> {
                val scanResult = result.code
                checkIfValid(scanResult)
            }
            is ScanResult.Failure -> {
                hideLoading()
                ToastUtils.showWarning("请选择二维码图片")
                return true
            }
            else -> Unit
        }

        return false
    }

    private fun refreshLayout() {
        // Each branch waits for layout via post before it overwrites the size, position, frame
        // image and limit area for its mode; any other ScanType keeps the option from
        // initScanFragment.
        when (scanType) {
            ScanType.HandOverCode -> {
                skillMenuLayout?.updatePadding(bottom = dp2px(40f))
                // 布局完成后再调整扫码区域
                skillMenuLayout?.post {
                    val width = px2dp(screenWidth * 0.79f)
                    val scanTop = (screenHeight * 0.22f).toInt()
                    val filter = Rect(0, 0, screenWidth, screenHeight - dp2px(100f))
                    val height = abs(width)
                    // The width grows to 87% of the screen width while the height keeps the 79%
                    // value, so hand-over mode uses a frame wider than it is tall.
                    scannerOption.scanWidth = px2dp(screenWidth * 0.87f)
                    scannerOption.scanHeight = height.toFloat()
                    scannerOption.scanTop = px2dp(scanTop.toFloat())
                    scannerOption.scanImage = ScannerOption.ScanImage.Res(R.drawable.img_scan)
                    scannerOption.limitArea = filter
                }
            }
            ScanType.WaybillCode -> {
                val layoutParams = bottomCodeLayout?.layoutParams as? ConstraintLayout.LayoutParams
                // The ratio is the screen width to the height left below a square of that width;
                // 1080 by 2340 gives "1080:1260".
                layoutParams?.dimensionRatio = "${screenWidth}:${screenHeight - screenWidth}"
                bottomCodeLayout?.layoutParams = layoutParams
                bottomCodeLayout?.show()
                // 布局完成后再调整扫码区域
                bottomCodeLayout?.post {
                    scannerFragment.titleView()?.text = "扫码领取任务"
                    scannerFragment.backView()?.setImageResource(R.drawable.icon_back_white)
                    scannerOption.scanWidth = px2dp(screenWidth * 0.65f)
                    scannerOption.scanHeight = scannerOption.scanWidth.toFloat()
                    // Centres the square frame vertically in the space left after a 120 dp bottom
                    // area and the status bar, then moves it down by 39 dp; every term is in
                    // pixels, so scanHeight is first converted back from dp.
                    val scanTop = (screenHeight - dp2px(120f) - dp2px(scannerOption.scanHeight) - getStatusBarHeight(this)) / 2 + dp2px(39f)
                    scannerOption.scanTop = px2dp(scanTop.toFloat())
                    scannerOption.scanImage = ScannerOption.ScanImage.Res(R.drawable.img_scan_waybill)
                    scannerOption.limitArea = Rect(0, 0, screenWidth, screenHeight)
                    // Places the description text 85 dp below the bottom edge of the frame.
                    val des = scanTop + dp2px((scannerOption.scanHeight + 85).toFloat())
                    tvDes?.updatePadding(top = des)
                }
            }
            else -> Unit
        }
    }

    /**
     * Routes by the current mode, which scanHandOverCode may have switched to waybill by the time
     * the next code arrives.
     */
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
        NetworkRequester.execute(this@ScanOrderActivity, parameters, HandOverCodeTask::class.java) { task ->
            hideLoading()
            when (val result = task.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    // Once the hand-over succeeds, the screen reconfigures itself to scan the
                    // waybill.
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
        // The pre-check must succeed before the user is asked to confirm. Confirming sends the
        // code to ScanQrCodeTask, while declining or a failed pre-check resumes scanning.
        request(this@ScanOrderActivity, ScanQrCodeBeforeCheckTask.Parameters(code), ScanQrCodeBeforeCheckTask::class.java) {
            onSuccess {
                DensityUtils.showSurveyDialog(
                    this@ScanOrderActivity,
                    "确认领取任务后，需扫描运单进行装车，否则将无法完成任务、结算运费",
                    "确认领取任务",
                    "确认领取",
                    "不，扫错了",
                    cancel = { restartScan() },
                    ok = { requestScanQrCode(code) })
            }
            onFailed { _, errMsg ->
                DensityUtils.showDialog(this@ScanOrderActivity, null, errMsg, "我知道了", "tip") { restartScan() }
            }
            // Hides the loading indicator shown above, whichever branch ran.
            onEnd {
                hideLoading()
            }
        }
    }

    private fun requestScanQrCode(code: String) {
        showLoading()
        request(this@ScanOrderActivity, ScanQrCodeTask.Parameters(code), ScanQrCodeTask::class.java) {
            onSuccess {
                // Passing false means a null order id takes the toast-and-restart branch of
                // showError.
                handleSuccess(it.data, false)
            }
            onFailed { _, errMsg ->
                ToastUtils.showError(errMsg)
                restartScan()
            }
            onEnd {
                hideLoading()
            }
        }
    }

    private fun handleSuccess(orderId: String?, cleanStackTop: Boolean) {
        if (orderId == null) {
            showError(cleanStackTop, "数据错误")
            return
        }
        OrderDetailActivity.start(this@ScanOrderActivity, orderId, DetailStatus.UnBegin, TaskType.CityDelivery)
    }

    companion object {

        private const val EXTRA_KEY_SCAN_TYPE = "SCAN_TYPE"
        private const val EXTRA_KEY_TASK_ID = "TASK_ID"

        /**
         * taskId is only read in hand-over mode. A non-Activity context needs
         * FLAG_ACTIVITY_NEW_TASK to start an activity.
         */
        fun start(context: Context, scanType: ScanType, taskId: String? = null) {
            val intent = Intent(context, ScanOrderActivity::class.java)
            intent.putExtra(EXTRA_KEY_SCAN_TYPE, scanType)
            intent.putExtra(EXTRA_KEY_TASK_ID, taskId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var errorDialogHost: LoadingDialog? = null

    /**
     * When true, errMsg goes to errorDialogHost if one is set; when false, it is shown as a toast
     * and scanning resumes.
     */
    private fun showError(canRestartScan: Boolean, errMsg: String) {
        if (canRestartScan) {
            errorDialogHost?.showError(errMsg)
        } else {
            ToastUtils.showError(errMsg)
            restartScan()
        }
    }

    /**
     * The new period is only stored here and applies on the next restartScan.
     */
    override fun onConfigChanged(config: AppConfigModel) {
        scanPeriod = config.scanPeriod()
    }

    override fun onDestroy() {
        // Pauses the fragment and unregisters from AppInitializer, pairing with addConfigListener
        // in onCreate, before the base class is torn down.
        stopScan()
        AppInitializer.removeConfigListener(this)
        super.onDestroy()
    }
}
