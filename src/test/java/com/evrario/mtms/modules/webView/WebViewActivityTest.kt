/*
 * Checks that WebViewActivity, started with a file URL, loads that URL into its WebView and shows
 * the title it receives in the navigation bar's middle text.
 */
package com.evrario.mtms.modules.webView

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import com.evrario.mtms.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun plainPageShowsItsUrlUnderThePagesOwnTitle() {
        // A temporary HTML page whose title matches the one the test hands over below.
        val page = File.createTempFile("page", ".html").apply { writeText("<html><head><title>运费说明</title></head></html>") }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.start(host, "file://" + page.path)
        // WebViewActivity.start launches through the host, so its intent is read from the host's
        // shadow.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        // lastLoadedUrl records the URL passed to loadUrl.
        assertEquals("file://" + page.path, shadowOf(webView).lastLoadedUrl)

        // Robolectric's WebView reads no page: the title is handed over as the WebView would.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "运费说明")
        assertEquals("运费说明", activity.findViewById<TextView>(R.id.naviMidTv).text.toString())
    }
}
