package com.evrario.mtms.web

import android.webkit.WebView
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.router.Router
import dev.center.config.mode.core.DeveloperMode
import lib.developer.env.host.core.DeveloperOptions
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.server.DriverServer
import java.io.File

/**
 * A routed URL on the driver service (the stand-in server) opens the hybrid page, whose bridge
 * messages are called as the page calls them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server"])
class WebHybridTest {
    companion object {
        private val server = DriverServer(0, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun routedUrlOpensTheHybridPageWhoseBridgeActs() {
        DeveloperMode.putString("url", server.url())
        Router.openUrl(app, "/h5/help.html")
        val activity = Robolectric.buildActivity(WebHybridActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals(server.url() + "/h5/help.html", shadowOf(webView).lastLoadedUrl)

        val bridge = (activity.supportFragmentManager.findFragmentByTag("webHybridFragment") as WebFragment).bridge
        bridge.setTitle("帮助")
        assertEquals("帮助", activity.findViewById<TextView>(R.id.mid).text.toString())

        bridge.newPage("""{"url":"/h5/next.html"}""")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WebHybridActivity::class.java.name, next.component?.className)
        assertEquals("/h5/next.html", next.getStringExtra("webURL"))

        bridge.close("{}")
        assertTrue(activity.isFinishing)

        // The developer panel's URL handler, set up at the app's start, opens the hybrid page too.
        DeveloperOptions.urlHandler!!(server.url() + "/h5/dev.html")
        assertEquals(server.url() + "/h5/dev.html", shadowOf(app).nextStartedActivity.getStringExtra("webURL"))
    }
}
