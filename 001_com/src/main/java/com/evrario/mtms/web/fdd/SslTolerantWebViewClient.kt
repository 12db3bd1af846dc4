/*
 * Keeps navigation inside the hosting WebView and cancels any page load that hits an SSL error.
 */
package com.evrario.mtms.web.fdd

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

class SslTolerantWebViewClient : WebViewClient() {
    override fun onReceivedSslError(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError
    ) {
        // Cancelling stops the request rather than proceeding past the certificate error.
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        /**
         * 防止加载网页时调起系统浏览器
         */
        view.loadUrl(url)
        return false
    }
}
