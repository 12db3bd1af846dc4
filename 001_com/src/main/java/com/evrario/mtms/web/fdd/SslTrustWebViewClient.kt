/*
 * Client for the WebView in FdH5Activity: pages whose certificate fails are refused via cancel,
 * and each navigated URL is loaded in the same WebView.
 */
package com.evrario.mtms.web.fdd

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

class SslTrustWebViewClient : WebViewClient() {
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Reject pages whose certificate fails validation
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return false
    }
}
