package com.evrario.mtms.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.evrario.mtms.R
import com.evrario.mtms.modules.webView.WebViewActivity
import com.evrario.mtms.lifecycle.TrackerHelper
import com.evrario.mtms.router.Router
import com.evrario.mtms.widgets.ImgPickerActivity
import com.evrario.mtms.web.model.NavigationHideModel
import com.evrario.mtms.web.model.OpenImagePickerModel
import com.evrario.mtms.web.model.RightBtnModel
import com.evrario.mtms.web.model.WebAddLogModel
import com.evrario.mtms.web.model.WebNewPageModel
import com.evrario.mtms.web.model.WebRefreshModel
import com.evrario.mtms.web.model.WebToCloseModel
import com.evrario.websdk.HybridTitleView
import com.miravio.smart.gson.Gsons

/**
 * Shows a web page for WebHybridActivity under its HybridTitleView, with the page's JS bridge
 * ([bridge], named "WebBridge" in the page). An empty title is filled by the page's own title.
 */
class WebFragment : Fragment() {
    private var url: String = ""
    private var showClose: Boolean = false
    private var title: String = ""
    private var type: String? = null
    private var source: String? = null
    private var webView: WebView? = null
    private var titleView: HybridTitleView? = null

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
        titleView?.mMidView?.text = title
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun setSource(source: String?) {
        this.source = source
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_web, container, false)
        titleView = root.findViewById<HybridTitleView>(R.id.webTitleView).also {
            it.mMidView.text = title
            it.mLeftView.setOnClickListener { if (webView?.canGoBack() == true) webView?.goBack() else activity?.finish() }
            if (showClose) it.mRightView.text = getString(R.string.web_close)
            it.mRightView.setOnClickListener { if (showClose) activity?.finish() }
        }
        webView = root.findViewById<WebView>(R.id.webView).also {
            it.settings.javaScriptEnabled = true
            it.settings.domStorageEnabled = true
            it.webViewClient = WebViewClient()
            it.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, pageTitle: String?) {
                    if (title.isEmpty()) titleView?.mMidView?.text = pageTitle
                }
            }
            it.addJavascriptInterface(bridge, "WebBridge")
            if (url.isNotEmpty()) it.loadUrl(url)
        }
        return root
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        titleView = null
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

    /** Runs [block] on the main thread while the page is shown; the page calls the bridge on its own thread. */
    private fun onPage(block: () -> Unit) {
        activity?.runOnUiThread { if (webView != null) block() }
    }

    /**
     * The page's messages to the app, each a JSON object of the matching web.model class.
     */
    val bridge = Bridge()

    inner class Bridge {
        @JavascriptInterface
        fun close(json: String?) {
            Gsons.fromJson(json, WebToCloseModel::class.java)
            onPage { activity?.finish() }
        }

        @JavascriptInterface
        fun newPage(json: String?) {
            val model = Gsons.fromJson(json, WebNewPageModel::class.java) ?: return
            onPage { Router.openUrl(activity, model.url) }
        }

        /** Opens [url] in the plain web view, under the page's own title. */
        @JavascriptInterface
        fun open(url: String?) {
            if (url.isNullOrBlank()) return
            onPage { WebViewActivity.start(requireActivity(), url) }
        }

        @JavascriptInterface
        fun setTitle(text: String?) {
            onPage { this@WebFragment.setTitle(text ?: "") }
        }

        /** Reloads the page, or loads the message's url when it has one. */
        @JavascriptInterface
        fun refresh(json: String?) {
            val newUrl = Gsons.fromJson(json, WebRefreshModel::class.java)?.url.orEmpty()
            onPage { if (newUrl.isEmpty()) webView?.reload() else setUrl(newUrl) }
        }

        @JavascriptInterface
        fun navigationHide(json: String?) {
            val model = Gsons.fromJson(json, NavigationHideModel::class.java)
            onPage {
                titleView?.visibility = View.GONE
                model?.statusBarStyle?.let { titleView?.setTitleBarStyle(it.toString()) }
            }
        }

        /** Shows the right button; a tap opens its link as a new page. */
        @JavascriptInterface
        fun rightButton(json: String?) {
            val model = Gsons.fromJson(json, RightBtnModel::class.java) ?: return
            onPage {
                titleView?.mRightView?.text = model.text
                titleView?.mRightView?.setOnClickListener { Router.openUrl(activity, model.link) }
            }
        }

        /** Opens the image picker; the chosen files' paths go back to the page's onImagePicked. */
        @JavascriptInterface
        fun openImagePicker(json: String?) {
            val model = Gsons.fromJson(json, OpenImagePickerModel::class.java) ?: OpenImagePickerModel()
            onPage {
                ImgPickerActivity.start(model.minCount ?: 1, model.maxCount ?: 1, model.sourceType ?: 2, requireActivity()) {
                    if (it.isNotEmpty()) webView?.evaluateJavascript("onImagePicked(${Gsons.toJson(it)})", null)
                }
            }
        }

        @JavascriptInterface
        fun addLog(json: String?) {
            val model = Gsons.fromJson(json, WebAddLogModel::class.java) ?: return
            TrackerHelper.trackEvent(requireContext(), model.event.orEmpty(), model.attrs.orEmpty() + ("source" to model.source.orEmpty()))
        }
    }
}
