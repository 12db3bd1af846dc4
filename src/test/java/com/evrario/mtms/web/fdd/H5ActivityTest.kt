package com.evrario.mtms.web.fdd

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.evrario.mtms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {
    private val page = "file://" + File.createTempFile("sign", ".html").apply { writeText("<html><body>签约</body></html>") }.path

    /** The page's FlutterApp.postMessage, as the page calls it. */
    private fun postMessage(activity: Activity, message: String) {
        val bridge = shadowOf(activity.findViewById<WebView>(R.id.webview)).getJavascriptInterface("FlutterApp")
        bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, message)
    }

    @Test
    fun goBackFromThePageClosesIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), H5Activity::class.java).putExtra("url", page)
        val h5 = Robolectric.buildActivity(H5Activity::class.java, intent).setup().get()
        assertEquals(page, shadowOf(h5.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        postMessage(h5, "goBack")
        assertTrue(h5.isFinishing)

        val fdd = Robolectric.buildActivity(FdH5Activity::class.java, intent.setClass(h5, FdH5Activity::class.java)).setup().get()
        postMessage(fdd, "goBack")
        assertTrue(fdd.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(fdd).resultCode)
    }
}
