package com.evrario.mtms.pass

import com.evrario.mtms.network.cookie.removeCookie
import com.miravio.pass.ui.PassTokenHelper

/**
 * The driver's signed-in account.
 */
object AccountManager {

    /**
     * Ends the session: drops the pass token and the session cookies, so the next request goes out
     * signed out.
     */
    fun logout() {
        PassTokenHelper.setToken(null)
        removeCookie()
    }
}
