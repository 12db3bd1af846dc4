package com.evrario.mtms.web

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Shows a web page for WebHybridActivity. The page's title, type and source are kept for the page.
 */
class WebFragment : Fragment() {
    private var url: String = ""
    private var showClose: Boolean = false
    private var title: String = ""
    private var type: String? = null
    private var source: String? = null
    private var webView: WebView? = null

    companion object {
        fun newInstance() = WebFragment()
    }

    fun setUrl(url: String) {
        this.url = url
        webView?.loadUrl(url)
    }

    fun setShowClose(showClose: Boolean) {
        this.showClose = showClose
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun setSource(source: String?) {
        this.source = source
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).also {
            it.settings.javaScriptEnabled = true
            it.webViewClient = WebViewClient()
            webView = it
            if (url.isNotEmpty()) it.loadUrl(url)
        }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /**
     * Keys other than back go to the page; back is left to handleBack.
     */
    fun handleKey(keyCode: Int, event: KeyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) webView?.onKeyDown(keyCode, event)
    }

    /**
     * Back goes back in the page's history while it has one; true when it did.
     */
    fun handleBack(keyCode: Int, event: KeyEvent): Boolean {
        val view = webView ?: return false
        if (keyCode != KeyEvent.KEYCODE_BACK || !view.canGoBack()) return false
        view.goBack()
        return true
    }
}
