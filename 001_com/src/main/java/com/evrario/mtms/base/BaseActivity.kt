package com.evrario.mtms.base

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evrario.mtms.R
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.event.BusEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.Subscribe

/**
 * The base of the app's screens: a coroutine scope on the main thread that ends with the screen,
 * a loading dialog, the back key through [handleBack], and the app's events (a screen's own
 * @Subscribe methods get them too) while it exists.
 */
open class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppEventDispatcher.register(this)
    }

    @Subscribe
    open fun onReceiveMessage(event: BusEvent) {
    }

    override fun onBackPressed() {
        handleBack()
    }

    open fun handleBack() {
        super.onBackPressed()
    }

    fun showLoading() {
        if (isFinishing) return
        val dialog = loadingDialog ?: Dialog(this).apply {
            setContentView(R.layout.dialog_loading)
            setCancelable(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        loadingDialog = dialog
        dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        AppEventDispatcher.unregister(this)
        hideLoading()
        cancel()
        super.onDestroy()
    }
}
