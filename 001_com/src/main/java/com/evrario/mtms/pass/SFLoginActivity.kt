/*
 * Embeds the pass SDK's SMS login in this screen and, after a successful login, runs two account
 * checks in order before opening the home screen. The SDK receives this activity, resultCallback
 * and a container id, and the result it reports drives the rest of the screen. A cancelled result
 * closes the screen, and onDestroy releases the helper.
 */
package com.evrario.mtms.pass

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.evrario.mtms.HomeActivity
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.config.AppInitializer
import com.evrario.mtms.utils.setupPlaceHolder
import com.miravio.pass.ui.PassMode
import com.miravio.pass.ui.PassRequest
import com.miravio.pass.ui.PassTokenHelper
import com.miravio.pass.ui.SealedPassResult
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 用户模块登录界面
 */
class SFLoginActivity : BaseActivity() {

    companion object {
        fun start(activity: Application) {
            val intent = Intent(activity, SFLoginActivity::class.java).apply {
                // FLAG_ACTIVITY_NEW_TASK is required because the context is an Application, not an
                // activity. CLEAR_TOP with SINGLE_TOP reuses an existing instance and removes the
                // activities above it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<View>(R.id.placeHolderView)?.setupPlaceHolder()

        PassTokenHelper.open(
            PassRequest.Login(PassMode.SMS),
            this,
            ::resultCallback,
            R.id.passSdkContainerFl
        )
    }

    private fun resultCallback(result: SealedPassResult) {
        when (result) {
            is SealedPassResult.Success -> {
                // Both checks run inside this coroutine, so the loading indicator stays visible
                // until each awaited callback has returned.
                launch {
                    showLoading()
                    AccountManager.onPassLoginSuccess()
                    val isPasswordVerified = awaitPasswordVerified()
                    // the second check only runs when the first one passed
                    val isSmsVerified = isPasswordVerified && awaitSmsVerified()
                    hideLoading()
                    // Example: if the first check yields false, the second one is skipped. Loading
                    // then hides and the user stays on this screen with no navigation.
                    if (isPasswordVerified && isSmsVerified) {
                        AppInitializer.loadConfig()
                        HomeActivity.start(this@SFLoginActivity)
                        finish()
                    }
                }
            }

            is SealedPassResult.Cancelled -> finish()
            else -> { }
        }
    }

    /**
     * Suspends until refreshUserInfo calls back with its Boolean. The callback must fire exactly
     * once: a second resume throws, and no call at all leaves the coroutine suspended.
     */
    private suspend fun awaitPasswordVerified(): Boolean = suspendCoroutine { cont ->
        AccountManager.refreshUserInfo { cont.resume(it) }
    }

    private suspend fun awaitSmsVerified(): Boolean = suspendCoroutine { cont ->
        AccountManager.refreshDriverInfo { cont.resume(it) }
    }

    override fun onDestroy() {
        // Pairs with the PassTokenHelper.open call made in onCreate.
        PassTokenHelper.release()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // the pass SDK gets the back key first
        return when {
            // onBackPressed is only consulted for the back key. When it returns false, the key
            // falls through to the default handling.
            keyCode == KeyEvent.KEYCODE_BACK && PassTokenHelper.onBackPressed() -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
