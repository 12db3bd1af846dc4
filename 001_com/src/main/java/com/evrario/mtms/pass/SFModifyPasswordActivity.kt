/*
 * Shows the pass SDK's change-password flow in this screen and closes the screen once the SDK
 * reports any result. A successful result also triggers a user info refresh and a toast before the
 * screen finishes.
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
 * 用户模块修改密码界面
 */
class SFModifyPasswordActivity : AppCompatActivity() {

    companion object {
        fun start(activity: Application) {
            val intent = Intent(activity, SFModifyPasswordActivity::class.java).apply {
                // Only NEW_TASK is set, which is needed because start receives an Application
                // context rather than an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)

        PassTokenHelper.open(
            PassRequest.ModifyPassword,
            this,
            ::resultCallback,
            R.id.passSdkContainerFl
        )
    }

    private fun resultCallback(result: SealedPassResult) {
        when (result) {
            is SealedPassResult.Success -> {
                // Null is passed as the callback, so the result of the refresh is not observed
                // before the toast and finish.
                AccountManager.refreshUserInfo(null)
                ToastUtils.show("修改密码成功")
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
            // When onBackPressed returns false, the key falls through to the default handling.
            keyCode == KeyEvent.KEYCODE_BACK && PassTokenHelper.onBackPressed() -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

}
