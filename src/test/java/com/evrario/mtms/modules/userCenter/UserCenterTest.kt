/*
 * Tests the account tab, and the screens it opens, against a JDK HttpServer on the loopback
 * address and a free port. The server answers each known path with a fixed JSON envelope and logs
 * every request as its path plus query. The @Before step points both "url" and "passUrl" at the
 * server, so driver calls and logout reach the same place. The tab is hosted in a bare
 * FragmentActivity. Started activities are read from Robolectric shadows and built by hand, and
 * awaitUntil waits for the asynchronous results.
 */
package com.evrario.mtms.modules.userCenter

import android.os.Bundle
import com.evrario.mtms.awaitUntil
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.R
import com.evrario.mtms.lifecycle.sdk.SdkInitializer
import com.evrario.mtms.modules.developer.DevelopActivity
import com.evrario.mtms.modules.history.EscortHistoryOrderActivity
import com.evrario.mtms.modules.history.HistoryOrderActivity
import com.evrario.mtms.modules.userCenter.fragment.SupplySurveyFragment
import com.evrario.mtms.modules.userCenter.settings.BackgroundSettingsActivity
import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.web.WebHybridActivity
import com.miravio.pass.ui.PassTokenHelper
import com.sun.net.httpserver.HttpServer
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Collections

/**
 * The account tab hosted in a plain activity, against a server on 127.0.0.1 that answers the
 * paths the tab calls (the stand-in server, stubs/server, is not on this branch yet). Its own
 * instrumentation config gives it its own sandbox, so NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.evrario.mtms.modules.userCenter"])
class UserCenterTest {
    companion object {
        /**
         * Wraps a result in the envelope the app parses: errno 0, errmsg, servertime, and the
         * result spliced in unquoted. So ok("null") gives "result":null.
         */
        private fun ok(result: String) = """{"errno":0,"errmsg":"","servertime":1,"result":$result}"""
        /**
         * Answers are looked up by path alone, so the query never changes the reply. paid_account
         * 120000 appears on the tab as "已到账 1200.00", which means amounts are divided by 100 and
         * shown with two decimals.
         */
        private val answers = mapOf(
            "/j-driver/driver/me" to ok("""{"user_name":"张师傅","user_phone":"13900000000","supplier_name":"城配车队",
                "status":"PASSED","is_show_wallet":true,"driver_info":{"bankcard_number":"6222000000000000"}}"""),
            "/j-driver/bill/overview" to ok("""{"today_income":30000,"month_income":500000,"paid_account":120000}"""),
            "/j-driver/driver-bill/forecast" to ok("""{"forecast":"300.00"}"""),
            "/api/logout" to ok("null"),
            "/j-driver/investigation/checkArrears" to ok("""{"title":"运费拖欠调查","content":"请确认承运方是否拖欠运费","isShow":1}"""),
            "/j-driver/investigation/recordArrears" to ok("""{"title":"","content":"","isShow":0}"""),
        )
        /**
         * Synchronized because the server's handler thread adds entries while the test thread
         * reads them.
         */
        private val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
        /**
         * Port 0 lets the system pick a free port, and a backlog of 0 takes the default. The
         * server starts when the companion is initialised.
         */
        private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                requests.add(exchange.requestURI.path + "?" + exchange.requestURI.rawQuery)
                // An unknown path still gets HTTP 200, with errno 404 inside the envelope, so the
                // app sees the error through its normal parsing.
                val body = (answers[exchange.requestURI.path]
                    ?: """{"errno":404,"errmsg":"no data","servertime":1,"result":null}""").toByteArray()
                // The length is the byte count of the UTF-8 body, so each Chinese character counts
                // as several bytes, not one.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        private val url = "http://127.0.0.1:${server.address.port}"

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop(0)
    }

    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", url)
        DeveloperMode.putString("passUrl", url)
    }


    private fun showTab(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Returns without waiting for the network, and each test waits for what it needs.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, UserCenterFragment()).commitNow()
        return activity
    }

    @Test
    fun theTabShowsTheDriversInfoAndIncome() {
        val activity = showTab()
        val forecast = { activity.findViewById<View>(R.id.costForecast).findViewById<TextView>(R.id.tvCostValue).text.toString() }
        // The name and the forecast come from separate calls, /driver/me and
        // /driver-bill/forecast, so the test waits for both.
        awaitUntil { activity.findViewById<TextView>(R.id.tvUserName).text == "张师傅" && forecast() == "300.00" }
        assertEquals("张师傅", activity.findViewById<TextView>(R.id.tvUserName).text)
        assertEquals("13900000000", activity.findViewById<TextView>(R.id.tvUserPhone).text)
        assertEquals("审核通过", activity.findViewById<View>(R.id.itemVerify).findViewById<TextView>(R.id.tvIsProve).text)
        assertEquals("待填写", activity.findViewById<View>(R.id.itemBankCard).findViewById<TextView>(R.id.tvIsProve).text)
        awaitUntil { activity.findViewById<TextView>(R.id.tvGetMoney).text.isNotEmpty() }
        assertEquals("已到账 1200.00", activity.findViewById<TextView>(R.id.tvGetMoney).text)
        assertEquals("300.00", forecast())
    }

    @Test
    fun theHistoryEntriesOpenTheTaskHistories() {
        val activity = showTab()
        activity.findViewById<View>(R.id.itemHistory).performClick()
        assertEquals(HistoryOrderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.findViewById<View>(R.id.itemEscortHistory).performClick()
        assertEquals(EscortHistoryOrderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun logoutLogsOutOnThePassServer() {
        // Confirms the privacy policy, initialises the SDKs and sets a token, so logout has a
        // logged-in state to end.
        PrivacyPolicyManager().confirm()
        SdkInitializer.init(RuntimeEnvironment.getApplication())
        PassTokenHelper.setToken("token-1")
        val activity = showTab()
        activity.findViewById<View>(R.id.btnLogout).findViewById<TextView>(R.id.btn_next).performClick()
        // The local logout happens during the click. The server call follows asynchronously, so it
        // is awaited below.
        assertFalse(AccountManager.isLoggedIn())
        awaitUntil { requests.any { it.startsWith("/api/logout?") } }
        assertTrue(requests.any { it.startsWith("/api/logout?") })
    }

    @Test
    fun theSurveyIsConfirmedWithItsTypeAndClosesItsScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // type 1 must come back as the query parameter type=1 on the recordArrears request.
        val survey = SupplySurveyFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isFromContainer", true)
                putInt("type", 1)
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, survey).commitNow()
        val content = activity.findViewById<TextView>(R.id.tvSurveyContent)
        // The content is filled in from the checkArrears answer.
        awaitUntil { content.text.isNotEmpty() }
        assertEquals("请确认承运方是否拖欠运费", content.text)
        activity.findViewById<TextView>(R.id.btn_next).performClick()
        awaitUntil { activity.isFinishing }
        assertTrue(requests.any { it.startsWith("/j-driver/investigation/recordArrears?") && "type=1" in it })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theBackgroundSettingsEntryOpensTheGuideWhoseButtonOpensTheAppsSettings() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        showTab().findViewById<View>(R.id.itemBackgroundSettings).performClick()
        val started = app.nextStartedActivity
        assertEquals(BackgroundSettingsActivity::class.java.name, started.component?.className)
        val guide = Robolectric.buildActivity(BackgroundSettingsActivity::class.java, started).setup().get()
        assertTrue(guide.findViewById<TextView>(R.id.tvGuidePowerSaving).text.contains("省电模式"))
        guide.findViewById<TextView>(R.id.tvGuideToSettings).performClick()
        val settings = app.nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent targets this app through a "package:" URI built from its package
        // name.
        assertEquals("package:" + guide.packageName, settings.dataString)
    }

    @Test
    fun eightTapsOnAboutTurnOnDeveloperModeAndOpenThePanelThatBackLeaves() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        showTab().findViewById<View>(R.id.itemAbout).performClick()
        val about = Robolectric.buildActivity(AboutActivity::class.java, app.nextStartedActivity).setup().get()
        assertEquals("版本号v4.3.2", about.findViewById<TextView>(R.id.tv_version_text).text)
        // Eight taps on the icon turn on developer mode.
        repeat(8) { about.findViewById<View>(R.id.iv_icon).performClick() }
        // Idles two seconds of main-looper time so the work posted after the taps runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(DeveloperMode.isEnabled())
        assertEquals(View.VISIBLE, showTab().findViewById<View>(R.id.itemDeveloper).visibility)
        // The developer panel is the next activity the application started after the About screen.
        val panel = Robolectric.buildActivity(DevelopActivity::class.java, app.nextStartedActivity).setup().get()
        assertTrue(panel.findViewById<ViewGroup>(R.id.developerContainer).childCount > 0)
        panel.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(panel.isFinishing)
    }

    @Test
    fun aUrlTypedIntoTheDeveloperPanelOpensInTheHybridPage() {
        val panel = Robolectric.buildActivity(DevelopActivity::class.java).setup().get()
        val container = panel.findViewById<ViewGroup>(R.id.developerContainer)
        (container.getChildAt(container.childCount - 2) as EditText).setText("http://127.0.0.1:8080/h5/dev.html")
        container.getChildAt(container.childCount - 1).performClick()
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebHybridActivity::class.java.name, page.component?.className)
        assertEquals("http://127.0.0.1:8080/h5/dev.html", page.getStringExtra("webURL"))
    }
}
