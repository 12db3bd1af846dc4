/*
 * Shows the splash screen and places the logo, then asks for privacy consent once the main thread
 * is idle, or moves on directly if consent is not required. On consent it calls confirm,
 * initializes the SDKs and starts the launch flow. The launch flow waits 500 ms and then branches
 * on login state. A logged-out user is logged out and the splash closes. A logged-in user goes
 * through the agreement check, which opens home on success or rejects otherwise, and the splash
 * closes in both cases.
 */
package com.evrario.mtms

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.evrario.mtms.common.permission.PermissionRequester
import com.evrario.mtms.module.privacy.PrivacyDialogFactory
import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import com.evrario.mtms.lifecycle.sdk.SdkInitializer
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.utils.NetworkRequester
import lib.ui.view.utils.ViewStateUtils

class SplashActivity : AppCompatActivity() {
    private val service by lazy { PrivacyPolicyManager() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relaunched onto an existing task: just close the splash screen
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        PermissionRequester.init(false)
        findViewById<ImageView?>(R.id.splash_logo_iv)?.run {
            val screenHeight = NetworkRequester.getScreenHeight(this@SplashActivity)
            // The top margin is 33.7% of the screen height, so on a 2000 px screen the logo sits
            // 674 px down.
            ViewStateUtils.setMargins(this, top = (screenHeight * 0.337f).toInt())
        }
        // Ask for privacy consent once the main thread is idle
        Looper.myQueue().addIdleHandler {
            if (service.isPrivacyRequired()) {
                DensityUtils.showDialog(this, PrivacyDialogFactory.dialog {
                    it.dismiss()
                    service.confirm()
                    // SDK initialization happens here only after the user confirms; the
                    // no-consent-needed branch skips it.
                    SdkInitializer.init(application)
                    startLaunchFlow()
                })
            } else {
                startLaunchFlow()
            }
            // Returning false removes the idle handler, so the consent check runs once instead of
            // on every idle pass.
            false
        }
    }

    private fun startLaunchFlow() {
        scheduleLoginCheck()
    }

    private fun scheduleLoginCheck() {
        // The check is posted through the decor view's handler, so it runs on the main thread.
        window.decorView.postDelayed({
            if (!AccountManager.isLoggedIn()) {
                // logout() leads a logged-out user to the login screen; the splash closes.
                AccountManager.logout()
                finish()
            } else {
                AccountManager.checkAgreement { passed ->
                    if (passed) {
                        HomeActivity.start(this)
                    } else {
                        AccountManager.reject()
                    }
                    // The splash finishes in both agreement outcomes, after the callback has
                    // started home or rejected.
                    finish()
                }
            }
        }, 500L)
    }
}
