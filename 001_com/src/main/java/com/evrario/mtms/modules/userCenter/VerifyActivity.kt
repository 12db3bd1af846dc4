/*
 * Shows the driver's verification status, opens the person and vehicle pages, and submits or
 * recalls the audit. On start, initData loads the form data and vehicles into StatusTracker, keeps
 * them as snapshots, then wires the click handlers and the bottom button. Whenever the user
 * leaves, or a child page returns RESULT_OK, StatusTracker's current data is compared with those
 * snapshots to decide whether to warn about unsaved work or to show the bottom button. Both
 * network calls show loading until onEnd and finish the activity only after a successful response.
 */
package com.evrario.mtms.modules.userCenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogFactory
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.config.StatusTracker
import com.evrario.mtms.config.toUploadVehicleInfo
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.model.DriverType
import com.evrario.mtms.model.StatusType
import com.evrario.mtms.model.UploadVehicleInfo
import com.evrario.mtms.model.obtainPageType
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.util.onSafeClick
import com.evrario.mtms.modules.userCenter.dialog.VehicleNumDialog
import com.evrario.mtms.network.task.RecallAuditTask
import com.evrario.mtms.network.task.VerifyInfoSubmitTask
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.utils.toSubmitValue
import com.evrario.mtms.utils.request
import com.evrario.mtms.utils.setUserStatus
import com.evrario.mtms.utils.setVerifyStatus
import kotlinx.android.synthetic.main.activity_verify.*
import lib.ui.common.ext.gone
import lib.ui.common.ext.visible

class VerifyActivity : BaseActivity2() {

    // 底部提交按钮用于比较的数据快照
    private var formSnapshot = RegisterFormData()
    // 车辆数据快照，用于比较，初始快照为原始数据（复制车辆实体）
    private val originalVehicles = arrayListOf<VehicleInfo>()

    /**
     * Pushes the driver's status fields onto the views and resets both snapshots, so the
     * comparisons that follow start from the data as loaded now.
     */
    private fun bindDriverInfo() {
        // With no driver info, the status falls back to NoFilled and the reason to an empty
        // string.
        biVerifyView?.setVerifyStatus(AccountManager.getDriverInfo()?.status
            ?: StatusType.NoFilled, AccountManager.getDriverInfo()?.audit_time, AccountManager.getDriverInfo()?.reason
            ?: "")
        tvVehicleVerifyInfo?.setUserStatus(AccountManager.getDriverInfo()?.van_license_status)
        tvPersonVerifyInfo?.setUserStatus(AccountManager.getDriverInfo()?.driver_license_status)
        refreshFormSnapshot()
        snapshotVehicles()
        // Runs after snapshotVehicles, so the emptiness check sees the vehicles just loaded. Only
        // a Supplier driver with no vehicles has the vehicle section hidden.
        if (StatusTracker.getVehicles().isEmpty() && AccountManager.getDriverInfo()?.type == DriverType.Supplier)
            llVehicleInfo?.gone()
        else
            llVehicleInfo?.visible()
    }

    private fun refreshFormSnapshot() {
        StatusTracker.loadFormData(this)
        // The snapshot is filled from the form data loaded on the line above and becomes the
        // baseline that hasUnsavedChanges compares against.
        formSnapshot.copyFrom(StatusTracker.getFormData())
    }

    private fun showAuditFailedReasons() {
        personReasonView?.updateReasons(AccountManager.getDriverInfo()?.driver_audit_failed_reason)
        vehicleReasonView?.updateReasons(AccountManager.getDriverInfo()?.vans_audit_failed_reason)
    }

    private fun snapshotVehicles() {
        StatusTracker.loadVehicles(this)
        // Cleared first so that a repeated call does not add the same vehicles twice.
        originalVehicles.clear()
        StatusTracker.getVehicles().forEach { vehicle -> originalVehicles.add(vehicle.clone()) }
    }

    private fun initViews() {
        // Computed once, so the person page keeps the page type derived from the status at the
        // time the views were set up.
        val pageType = AccountManager.getDriverInfo()?.status.obtainPageType()
        llPersonInfo.onSafeClick {
            if (pageType == PageType.READANDEDIT) {
                PersonInfoActivity.launchForResult(this, pageType)
            } else {
                PersonInfoActivity.launch(this, pageType)
            }
        }
        llVehicleInfo.onSafeClick {
            // With zero or one vehicle there is no choice to make. The index is 0 for the single
            // vehicle and -1 when there is none. The page type comes from that vehicle's status,
            // or from the driver's status when there is no vehicle or its status is null.
            if (StatusTracker.getVehicles().size <= 1) {
                val statusType: StatusType? =
                    StatusTracker.getVehicles().firstOrNull()?.status ?: AccountManager.getDriverInfo()?.status
                val pageTypeshow = statusType.obtainPageType()
                openVehicleInfoPage(pageTypeshow, if (StatusTracker.getVehicles().firstOrNull() != null) 0 else -1)
            } else {
                // 多辆车弹出选择框
                VehicleNumDialog.newInstance(object : OnResultListener {
                    override fun onResult(model: Any) {
                        // A non-Int result leaves num null. The status is then read from the first
                        // vehicle, while null is passed on as the index.
                        val num = (model as? Int)
                        val statusType =
                            StatusTracker.getVehicles().getOrNull(num ?: 0)?.status ?: AccountManager.getDriverInfo()?.status
                        val pageTypeshow =
                            statusType.obtainPageType()
                        openVehicleInfoPage(pageTypeshow, num)
                    }
                }).apply {
                    DensityUtils.showDialog(this@VerifyActivity, this, "VehicleNumDialogFragment")
                }
            }
        }
        getNavigationBar().setLeftClickListener {
            // Same guard as onBackPressed, so the toolbar back button and the system back button
            // behave alike.
            if (hasUnsavedChanges()) {
                showExitDialog()
            } else {
                finish()
            }
        }
        updateSubmitButton()
    }

    /**
     * 非审核中显示 提交审核   审核中显示  撤回审核
     */
    private fun updateSubmitButton() {
        // A Pending status turns the button into a recall action. Any other status, null included,
        // turns it into a submit action. The else branch does not change visibility, so the button
        // keeps whatever state onActivityResult last gave it.
        if (AccountManager.getDriverInfo()?.status == StatusType.Pending) {
            tvGoNext?.text = "撤回审核"
            tvGoNext?.visible()
            tvGoNext?.setBackgroundResource(R.drawable.shape_ff671c_ff0000_corner_3)
            tvGoNext?.onSafeClick { showRecallDialog() }
        } else {
            tvGoNext?.text = "提交审核"
            tvGoNext?.setBackgroundResource(R.drawable.shape_005aff_corner_3)
            tvGoNext?.onSafeClick { submitAudit() }
        }
    }

    private fun openVehicleInfoPage(pageTypeshow: PageType, num: Int?) {
        // Only READANDEDIT opens the page for a result, so only editable visits come back through
        // onActivityResult.
        if (pageTypeshow == PageType.READANDEDIT) {
            VehicleInfoActivity.startForResult(this, pageTypeshow, num)
        } else {
            VehicleInfoActivity.start(this, pageTypeshow, num)
        }
    }

    /**
     * True when StatusTracker's current form data or vehicles differ from the snapshots taken in
     * bindDriverInfo.
     */
    private fun hasUnsavedChanges(): Boolean = !StatusTracker.isUnchanged(formSnapshot, originalVehicles)

    // 取消审核
    private fun recallAudit() {
        showLoading()
        val params = RecallAuditTask.Params()
        request(params, RecallAuditTask::class.java) {
            onSuccess { response ->
                if (response.data == true) {
                    ToastUtils.show("撤回审核成功")
                    finish()
                } else {
                    response.errMsg?.let { ToastUtils.show(it) }
                }
            }
            onFailed { _, errMsg -> ToastUtils.show(errMsg) }
            // Runs after either success or failure, so loading is always hidden.
            onEnd { this@VerifyActivity.hideLoading() }
        }
    }

    // 提交审核
    private fun submitAudit() {
        val attributes = ArrayList<UploadVehicleInfo>()
        StatusTracker.getVehicles().forEach { vehicleInfo ->
            val vehicleInfoIter = vehicleInfo.toUploadVehicleInfo()
            attributes.add(vehicleInfoIter)
        }
        // A Fonpai driver with no vehicles still sends one entry, built from a default
        // VehicleInfo.
        if (attributes.isEmpty() && AccountManager.getDriverInfo()?.type == DriverType.Fonpai) {
            attributes.add(VehicleInfo().toUploadVehicleInfo())
        }
        // Name and ID number go as the driver service takes them (toSubmitValue); a missing driver
        // type is sent as an empty string.
        val params = VerifyInfoSubmitTask.Parameters(
            StatusTracker.getFormData().name.toSubmitValue(), StatusTracker.getFormData().idCardNumber.toSubmitValue(),
            StatusTracker.getFormData().intendedCityCode, StatusTracker.getFormData().idCardFrontOrigin,
            StatusTracker.getFormData().idCardBackOrigin,
            arrayListOf(StatusTracker.getFormData().driverFrontOrigin, StatusTracker.getFormData().driverBackOrigin),
            AccountManager.getDriverInfo()?.type?.getType() ?: "",
            attributes, StatusTracker.getFormData().driverStartDate, StatusTracker.getFormData().driverValidYears,
            StatusTracker.getFormData().idCardStartDate, StatusTracker.getFormData().idCardValidYears,
            StatusTracker.getFormData().qualificationOrigin, StatusTracker.getFormData().qualificationExpiry
        )
        // Loading is shown only after the parameters are built, so it appears only once the
        // request is about to be sent.
        showLoading()
        request(params, VerifyInfoSubmitTask::class.java) {
            onSuccess {
                ToastUtils.show("提交审核成功")
                AppEventDispatcher.post(103)
                finish()
            }
            onFailed { _, errMsg -> ToastUtils.show(errMsg) }
            onEnd { this@VerifyActivity.hideLoading() }
        }
    }

    private fun showExitDialog() {
        DialogFactory.create(this).apply {
            setMessage("信息将不被保存，确认离开？")
            addButton(DialogButton("取消", DialogButtonStyle.Normal) { it.dismiss() })
            addButton(DialogButton("确定", DialogButtonStyle.Positive) {
                it.dismiss()
                this@VerifyActivity.finish()
            })
        }.build().show()
    }

    private fun showRecallDialog() {
        DialogFactory.create(this).apply {
            setMessage("撤回后将不保留本次提交的信息，是否确认？")
            // The recall prompt closes only through its buttons, so a recall cannot be confirmed
            // or dropped by accident.
            setNotCancelable()
            addButton(DialogButton("取消", DialogButtonStyle.Negative) { it.dismiss() })
            addButton(DialogButton("确定", DialogButtonStyle.Positive) {
                it.dismiss()
                recallAudit()
            })
        }.build().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return recomputes the bottom button: it is shown when the data now
        // differs from the snapshots and hidden otherwise. The snapshots are not refreshed here,
        // so the comparison is always against the state the page opened with.
        if (resultCode == Activity.RESULT_OK) {
            if (hasUnsavedChanges()) {
                tvGoNext?.visible()
            } else {
                tvGoNext?.gone()
            }
        }
    }

    override fun onBackPressed() {
        if (hasUnsavedChanges()) {
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_verify

    /**
     * bindDriverInfo must run first: it loads StatusTracker's data, which the click handlers and
     * the bottom button set up in initViews then read.
     */
    override fun initData(savedInstanceState: Bundle?) {
        bindDriverInfo()
        initViews()
        showAuditFailedReasons()
    }
}
