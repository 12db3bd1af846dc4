/*
 * Shows the driver's stored bank card details in editable fields and saves edits to the server.
 * The companion start method opens the screen. initView prefills fields from AccountManager's
 * driver info and wires the save button to a confirmation dialog. Only after the user confirms
 * does saveBankCardInfo read the edit fields, build a BankCardInfoUpdateTask.Parameter and send it
 * through NetworkRequester. The callback hides the loading indicator, then either reports success,
 * posts an app event and closes the screen, or shows error messages and stays open.
 */
package com.evrario.mtms.modules.userCenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogFactory
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.network.task.BankCardInfoUpdateTask
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.utils.toSubmitValue
import com.evrario.mtms.widgets.widget.SFEditTextLayout
import com.miravio.pass.ui.view.QuickDelEditView
import com.evrario.lib.nxdesign.dialog.NXDialog
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

class BankCardInfoActivity : BaseActivity2() {

    companion object Launcher {
        fun start(context: Context?) {
            // A null context is ignored silently, so callers need not check it first.
            if (context == null) return
            val activity = Intent(context, BankCardInfoActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context.
            if (context !is Activity) {
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(activity)
        }

        /**
         * 显示用户保存银行卡信息的确认弹窗
         */
        private fun showSaveConfirmDialog(activity: BankCardInfoActivity, view: View) {
            // Cancel only dismisses through the shared DismissDialogAction. Save dismisses the
            // dialog first, so it is gone before saveBankCardInfo shows the loading indicator.
            DialogFactory.create(activity).run {
                setMessage("银行卡信息错误将影响工资发放，是否确认保存？")
                addButton(DialogButton("取消", DialogButtonStyle.Negative, DismissDialogAction))
                addButton(DialogButton("保存", DialogButtonStyle.Positive) { dialog: NXDialog ->
                    dialog.dismiss()
                    activity.saveBankCardInfo()
                })
                build()
            }.show("bankCardSaveConfirmDialog")
        }
    }



    /**
     * @return 布局id
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_bank_crad_info
    }

    /**
     * 填充控件，
     * 根据用户信息
     * 获取数据
     *
     */
    override fun initView() {
        // Both beans come from the same account data and either may be null. In that case every
        // check below fails and the form stays empty.
        val driverInfoBean = AccountManager.getDriverInfo()?.driverInfo
        val trueUserInfo = AccountManager.getDriverInfo()?.trueUserInfo
        getNavigationBar().findViewById<TextView>(ViewIds.naviMidTv).run {
            text = "银行卡信息"
        }

        // A field is filled only when driverInfo holds a non-empty value. The shown text comes
        // from trueUserInfo, except for the address, which is taken from driverInfo.
        if (!driverInfoBean?.bankcardNumber.isNullOrEmpty()) {
            findViewById<SFEditTextLayout>(ViewIds.stlBankCardNum).run {
                setText(trueUserInfo?.bankcardNumber)
            }
        }
        if (!driverInfoBean?.bankcardName.isNullOrEmpty()) {
            findViewById<SFEditTextLayout>(ViewIds.stlBankCardName).run {
                setText(trueUserInfo?.bankcardName)
            }
        }
        if (!driverInfoBean?.bankcardAddress.isNullOrEmpty()) {
            findViewById<SFEditTextLayout>(ViewIds.stlBankCardAddress).run {
                setText(driverInfoBean?.bankcardAddress)
            }
        }
        if (!driverInfoBean?.bankcardPhone.isNullOrEmpty()) {
            findViewById<SFEditTextLayout>(ViewIds.stlPhone).run {
                setText(trueUserInfo?.bankcardPhone)
            }
        }
        if (!driverInfoBean?.bankcardCitizenId.isNullOrEmpty()) {
            findViewById<SFEditTextLayout>(ViewIds.stlCitizenId).run {
                setText(trueUserInfo?.bankcardCitizenId)
            }
        }

        findViewById<TextView>(ViewIds.saveBuTv).setOnClickListener { view ->
            showSaveConfirmDialog(
                this,
                view
            )
        }
    }

    /**
     * Runs only after the user confirms in the save dialog. The showLoading call here is balanced
     * by hideLoading at the start of the request callback.
     */
    private fun saveBankCardInfo() {
        showLoading()

        val number:String? = findViewById<QuickDelEditView>(ViewIds.bcNumEt).text?.trim()?.toString()
        val name:String? = findViewById<QuickDelEditView>(ViewIds.bcNameEt).text?.trim()?.toString()
        val address:String? = findViewById<QuickDelEditView>(ViewIds.bcAddressEt).text?.trim()?.toString()
        val phone:String? = findViewById<QuickDelEditView>(ViewIds.bcPhoneEt).text?.trim()?.toString()
        val id_card:String? = findViewById<QuickDelEditView>(ViewIds.bcCitizenIdEt).text?.trim()?.toString()
        // Trimmed values pass through toSubmitValue and fall back to an empty string when the text
        // is null. The address is sent trimmed only, and it may be null.
        val parameter = BankCardInfoUpdateTask.Parameter(
            bankcard_number = number?.let { it.toSubmitValue() } ?: "",
            bankcard_name = name?.let { it.toSubmitValue() }?: "",
            bankcard_address = address,
            bankcard_phone = phone?.let { it.toSubmitValue() }?: "",
            bankcard_citizen_id = id_card?.let { it.toSubmitValue() } ?: ""
        )
        NetworkRequester.execute(applicationContext, parameter, BankCardInfoUpdateTask::class.java) {task ->
            hideLoading()

            // A null response leaves errNo null, which sends control to the failure branch.
            val responseModel =
                task.response as BaseResponseModel<ArrayList<BankCardInfoUpdateTask.Response>>?
            val errNo = responseModel?.errNo
            val errMsg: String? = responseModel?.errMsg
            val bankCardInfoResponse: ArrayList<BankCardInfoUpdateTask.Response>? = responseModel?.data
            // On success the screen shows the server message or a default, notifies listeners with
            // event 103, and closes.
            if (errNo == 0) {
                // 保存成功
                ToastUtils.show(errMsg ?: "保存成功")
                //发送通知
                AppEventDispatcher.post(103)
                finish()
            } else {
                // Per-item messages take precedence over errMsg. For example, items with messages
                // "bad number" and null are shown as "bad number" followed by an empty line.
                if (bankCardInfoResponse?.isNotEmpty() == true) {
                    val joinToString = bankCardInfoResponse.joinToString("\n") {
                        it.message ?: ""
                    }
                    ToastUtils.show(joinToString)
                } else {
                    ToastUtils.show(errMsg ?: "保存失败")
                }
            }

        }
    }
}
