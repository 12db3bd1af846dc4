package com.evrario.mtms.base

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import com.evrario.mtms.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * The base of the app's screens: a coroutine scope on the main thread that ends with the screen,
 * and a loading dialog.
 */
open class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    private var loadingDialog: Dialog? = null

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
        hideLoading()
        cancel()
        super.onDestroy()
    }
}
