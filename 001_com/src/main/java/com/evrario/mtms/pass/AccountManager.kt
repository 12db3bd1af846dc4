package com.evrario.mtms.pass

import com.evrario.mtms.SfApplication
import com.evrario.mtms.lifecycle.ActivityTracker
import com.evrario.mtms.model.DriverInfo
import com.evrario.mtms.network.cookie.removeCookie
import com.evrario.mtms.network.task.DriverAllInfoTask
import com.evrario.mtms.network.task.DriverInfoTask
import com.evrario.mtms.utils.NetworkRequester
import com.miravio.pass.ui.PassTokenHelper
import kotlin.concurrent.thread

/**
 * The driver's signed-in account: the pass SDK's token, the driver's user info
 * (/j-driver/driver/userinfo) and full driver info (/j-driver/driver/me).
 */
object AccountManager {
    /** The signed-in driver's user info; null until refreshUserInfo succeeds. */
    var currentUser: DriverInfo? = null
        private set
    private var driverInfo: DriverInfo? = null

    fun isLoggedIn(): Boolean = PassTokenHelper.getToken().isNotEmpty()

    fun getDriverInfo(): DriverInfo? = driverInfo

    /**
     * A new login: forget what was loaded for the account before.
     */
    fun onPassLoginSuccess() = forgetDriver()

    private fun forgetDriver() {
        currentUser = null
        driverInfo = null
    }

    fun refreshUserInfo(callback: ((Boolean) -> Unit)?) {
        NetworkRequester.request(SfApplication.requireContext, DriverInfoTask.Parameter(), DriverInfoTask::class.java) {
            onSuccess {
                currentUser = it.data
                callback?.invoke(true)
            }
            onFailed { _, _ -> callback?.invoke(false) }
        }
    }

    fun refreshDriverInfo(callback: ((Boolean) -> Unit)?) {
        NetworkRequester.request(SfApplication.requireContext, DriverAllInfoTask.Parameter(), DriverAllInfoTask::class.java) {
            onSuccess {
                driverInfo = it.data
                callback?.invoke(true)
            }
            onFailed { _, _ -> callback?.invoke(false) }
        }
    }

    /**
     * At the start, a stored login is checked against the server: it passes when the driver's info
     * can be loaded with it.
     */
    fun checkAgreement(callback: (Boolean) -> Unit) = refreshDriverInfo(callback)

    /**
     * The server did not take the stored login: log out.
     */
    fun reject() = logout()

    /**
     * Ends the session: drops the pass token and the session cookies, so the next request goes out
     * signed out, tells the pass server, closes the open screens and leads to the login screen.
     */
    fun logout() {
        val wasLoggedIn = isLoggedIn()
        PassTokenHelper.setToken(null)
        removeCookie()
        forgetDriver()
        if (wasLoggedIn) {
            thread { PassTokenHelper.logout() }
        }
        ActivityTracker.finishAll()
        launchLogin()
    }

    fun launchLogin() {
        SFLoginActivity.start(SfApplication.requireInstance)
    }
}
