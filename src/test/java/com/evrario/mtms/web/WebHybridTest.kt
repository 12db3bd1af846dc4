package com.evrario.mtms.web

import android.webkit.WebView
import android.widget.TextView
import com.evrario.mtms.R
import dev.center.config.mode.core.DeveloperMode
import com.evrario.mtms.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.server.TEST_SERVER_PORT

/**
 * A routed URL on the driver service opens the hybrid page, whose bridge messages are called as
 * the page calls them; the driver service's address is this machine's stand-in server. Robolectric's
 * WebView fetches nothing.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that NetworkApis reads the address set here.
@Config(instrumentedPackages = ["com.evrario.mtms.web"])
class WebHybridTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointTheAppAtThisMachine() = DeveloperMode.putString("url", "http://127.0.0.1:$TEST_SERVER_PORT")

    @Test
    fun routedUrlOpensTheHybridPageWhoseBridgeActs() {
        Router.openUrl(app, "/h5/help.html")
        val activity = Robolectric.buildActivity(WebHybridActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals("http://127.0.0.1:$TEST_SERVER_PORT/h5/help.html", shadowOf(webView).lastLoadedUrl)

        val bridge = (activity.supportFragmentManager.findFragmentByTag("webHybridFragment") as WebFragment).bridge
        bridge.setTitle("帮助")
        assertEquals("帮助", activity.findViewById<TextView>(R.id.mid).text.toString())

        bridge.newPage("""{"url":"/h5/next.html"}""")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WebHybridActivity::class.java.name, next.component?.className)
        assertEquals("/h5/next.html", next.getStringExtra("webURL"))

        bridge.close("{}")
        assertTrue(activity.isFinishing)
    }
}
