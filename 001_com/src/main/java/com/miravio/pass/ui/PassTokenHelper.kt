package com.miravio.pass.ui

import android.content.Context
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.SfApplication
import com.miravio.pass.core.model.request.LogoutRequestModel
import com.miravio.pass.core.model.response.BaseResponseModel
import lib.core.net.task.base.BaseRequestTask
import lib.pass.sdk.core.net.CookieHelper

/**
 * The pass SDK's entry: set up once with [init]; [open] shows one of its forms in a container of
 * the calling screen and reports the outcome to the callback. It keeps the logged-in account's
 * stoken.
 */
object PassTokenHelper {
    private const val PREFS = "pass"
    private const val KEY_TOKEN = "STOKEN"

    var config: PassConfig? = null
        private set
    private var form: PassFormFragment? = null

    private val prefs
        get() = SfApplication.requireContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun init(config: PassConfig) {
        this.config = config
    }

    fun open(request: PassRequest, activity: FragmentActivity, callback: (SealedPassResult) -> Unit, @IdRes containerId: Int) {
        if (config?.uiConfig?.semitransparent == true) {
            activity.window.statusBarColor = 0x33000000
        }
        val fragment = PassFormFragment.newInstance(request)
        fragment.callback = callback
        form = fragment
        activity.supportFragmentManager.beginTransaction().replace(containerId, fragment).commitNow()
    }

    fun release() {
        form?.callback = null
        form = null
    }

    /**
     * True when the open form took the back key (it then reports Cancelled).
     */
    fun onBackPressed(): Boolean = form?.onBackPressed() ?: false

    /**
     * The signed-in account's STOKEN; "" when signed out.
     */
    fun getToken(): String = prefs.getString(KEY_TOKEN, null) ?: ""

    /**
     * Keeps the token a login returns; null signs out.
     */
    fun setToken(token: String?) {
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    /**
     * Ends the session on the pass server, then forgets its cookies. Blocks: call it off the main
     * thread.
     */
    fun logout() {
        object : BaseRequestTask<LogoutRequestModel, BaseResponseModel<Any>>() {}.execute(LogoutRequestModel())
        CookieHelper.clear()
    }
}
