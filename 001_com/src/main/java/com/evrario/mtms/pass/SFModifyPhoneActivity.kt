/*
 * Shows the pass SDK's change-phone flow, seeded with the phone number from cached driver info,
 * and closes the screen on any result. A successful result first refreshes user info and shows a
 * toast.
 */
package com.evrario.mtms.pass

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.evrario.mtms.R
import com.miravio.pass.ui.PassRequest
import com.miravio.pass.ui.PassTokenHelper
import com.miravio.pass.ui.SealedPassResult
import com.evrario.mtms.util.ToastUtils

/**
 * 用户模块修改手机号界面
 */
class SFModifyPhoneActivity : AppCompatActivity() {

    companion object {
        fun start(activity: Application) {
            val intent = Intent(activity, SFModifyPhoneActivity::class.java).apply {
                // NEW_TASK is needed because start receives an Application context, not an
                // activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_phone_num)

        // If any link in the driver info chain is null, this yields an empty string, so the SDK is
        // still opened with a value.
        val currentPhone = AccountManager.getDriverInfo()?.trueUserInfo?.userPhone ?: ""
        PassTokenHelper.open(
            PassRequest.ModifyPhone(currentPhone),
            this,
            ::resultCallback,
            R.id.passSdkContainerFl
        )
    }

    private fun resultCallback(result: SealedPassResult) {
        when (result) {
            is SealedPassResult.Success -> {
                // The null callback means the outcome of the refresh is not checked before the
                // toast and finish.
                AccountManager.refreshUserInfo(null)
                ToastUtils.show("修改手机号成功")
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // the pass SDK gets the back key first
        return when {
            // If onBackPressed returns false, the key goes to the default handling.
            keyCode == KeyEvent.KEYCODE_BACK && PassTokenHelper.onBackPressed() -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

}
