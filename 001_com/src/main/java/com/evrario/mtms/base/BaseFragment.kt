package com.evrario.mtms.base

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * The base of the app's fragments: a coroutine scope on the main thread that ends with the
 * fragment, and the host screen's loading dialog.
 */
open class BaseFragment : Fragment(), CoroutineScope by MainScope() {

    fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
