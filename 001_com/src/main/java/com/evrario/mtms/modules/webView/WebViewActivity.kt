/*
 * Shows a single URL in a WebView under an optional title bar. A caller uses one of the start
 * overloads to put the url and title into Intent extras. initData reads those extras into fields,
 * and initView then uses them to style the title bar, configure the WebView and load the page. The
 * title value picks the title mode: null hides the bar, the title_web key makes the bar follow the
 * page's own title, and any other text is shown as is. Page start and finish events show and
 * dismiss the loading indicator, and onDestroy detaches and destroys the WebView.
 */
package com.evrario.mtms.modules.webView

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import android.text.TextUtils as TextUtil
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseTitleActivity
import lib.design.ui.utils.system.bar.StatusBarUtils as StatusBarUtil

class WebViewActivity : BaseTitleActivity() {

    /**
     * Null until initWebView runs and again after onDestroy, so the !! uses in loadPage and the
     * back listener rely on initWebView having run.
     */
    private var webView: WebView? = null
    private var url: String? = null
    private var title: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    /**
     * setupTitleBar reads title, so initData must already have run, and initWebView must come
     * before loadPage because loadPage dereferences webView with !!.
     */
    override fun initView() {
        StatusBarUtil.setImmersiveStatusBar(this)
        mRootLayout.setBackgroundColor(resources.getColor(R.color.white))
        mStatusBarView.setBackgroundColor(Color.TRANSPARENT)
        setupTitleBar()
        initWebView()
        loadPage()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        intent?.let {
            url = it.getStringExtra(urlKey)
            title = it.getStringExtra(titleKey)
        }
    }

    override fun onDestroy() {
        webView?.let {
            // Loading a blank page stops the current content before the history is cleared, and
            // the view is removed from its parent before destroy is called.
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            it.clearHistory()
            // The cast expects the WebView to still be attached to a ViewGroup parent.
            val parent = it.parent as ViewGroup
            parent.removeView(it)
            it.destroy()
            webView = null
        }
        super.onDestroy()
    }

    private fun initWebView() {
        webView = findViewById(R.id.web_view)
        configureWebSettings()
        setupWebClients()
    }

    private fun loadPage() {
        // When url is null or empty nothing is loaded, so onPageStarted never fires and no loading
        // indicator appears.
        if (!TextUtil.isEmpty(url)) {
            webView!!.loadUrl(url)
        }
    }

    private fun setupTitleBar() {
        mTitleView.setBackgroundColor(resources.getColor(R.color.white))
        mTitleView.findViewById<TextView>(R.id.naviMidTv).setTextColor(resources.getColor(R.color.color_333333))
        mTitleView.setLeftIcon(R.drawable.icon_back)
        // Back first steps through the WebView's history and closes the screen only once there is
        // no earlier page.
        mTitleView.setLeftClickListener {
            Log.e("WebView canGoBack", "${webView!!.canGoBack()}")
            if (webView!!.canGoBack()) {
                webView!!.goBack()
            } else {
                finish()
            }
        }
        // For example, start(context, url, null) hides the bar, while start(activity, url) passes
        // "title_web", which first shows that key and is then replaced by the page title.
        if (title == null) {
            mTitleView.visibility = View.GONE
        } else {
            mTitleView.visibility = View.VISIBLE
            mTitleView.findViewById<TextView>(R.id.naviMidTv).text = title
        }
    }

    private fun configureWebSettings() {
        webView?.settings?.let {
            it.javaScriptEnabled = true
            it.allowFileAccess = true
            it.setSupportZoom(true)
            it.builtInZoomControls = true
            it.domStorageEnabled = true
            it.databaseEnabled = true
            it.displayZoomControls = false //不显示webview缩放按钮
            //设置此属性，可任意比例缩放
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            // mixedContentMode exists only from API 21, so older devices keep their default
            // handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    private fun setupWebClients() {
        webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Pairs with showLoading in onPageStarted, so the indicator covers each page load.
                dismissLoading()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // A failure in showLoading only prints a stack trace, so page loading carries on.
                try {
                    showLoading()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Cancelling means any page with a certificate error is not loaded.
                handler?.cancel()  // Android默认的处理方式
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }
        }

        // The chrome client is installed only in title_web mode, so any other title text stays
        // fixed.
        if (isTitleWeb()) {
            webView?.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String) {
                    mTitleView.findViewById<TextView>(R.id.naviMidTv).text = title
                }
            }
        }
    }

    /**
     * True when the title extra asks for the page's own title to be shown.
     */
    private fun isTitleWeb(): Boolean {
        return Companion.titleWebKey == title
    }

    companion object {
        private val urlKey: String = "url"
        private val titleKey: String = "title"
        private val rightBtnKey: String = "right_btn"
        private val titleWebKey: String = "title_web"

        fun getUrlKey() = urlKey
        fun getTitleKey() = titleKey
        fun getRightBtnKey() = rightBtnKey
        fun getTitleWebKey() = titleWebKey

        /**
         * A null title becomes titleWebKey, so this overload always shows the bar with the page's
         * own title, and no right button extra is added.
         */
        fun start(mContext: Activity, url: String, title: String? = null) {
            val title = title ?: Companion.titleWebKey
            start(mContext, title, url, null)
        }

        fun start(mContext: Activity, title: String?, url: String, rightBtn: String?) {
            val intent = Intent(mContext, WebViewActivity::class.java)
            intent.putExtra(urlKey, url)
            intent.putExtra(titleKey, title)
            rightBtn?.let { intent.putExtra(rightBtnKey, it) }
            mContext.startActivity(intent)
        }

        /**
         * Activities started from a non-Activity context need FLAG_ACTIVITY_NEW_TASK, and a null
         * title here hides the title bar.
         */
        fun start(context: Context, url: String, title: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(urlKey, url)
            intent.putExtra(titleKey, title)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
