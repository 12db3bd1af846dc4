/*
 * Acts only as a dispatcher: it starts login when the user is logged out, otherwise routes the
 * intent's data URI.
 */
package com.evrario.mtms.router

import android.os.Bundle
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.pass.AccountManager

class RouterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!AccountManager.isLoggedIn())
            AccountManager.launchLogin()
        else
            Router.route(this, intent.data)

        // Runs after either branch, so this screen closes itself.
        finish()
    }

}
