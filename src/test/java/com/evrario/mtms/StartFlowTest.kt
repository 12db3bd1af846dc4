/*
 * Drives the app's start screens through Robolectric against a DriverServer that serves the
 * shipped data under stubs/server/data. Before each test, both developer-mode URLs are pointed at
 * that server. Each test builds activities directly and acts on views it finds by their visible
 * text or hint. It then pumps the main looper with awaitUntil until a started activity, a dialog,
 * a toast or a server request shows up. loggedIn sets up consent, the SDK and a pass token so a
 * test can skip the splash and login screens. The server keeps a log of the requests it received,
 * which tests read back to check what the app sent.
 */
package com.evrario.mtms

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.lifecycle.sdk.SdkInitializer
import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import com.evrario.mtms.modules.orderdetail.OrderDetailActivity
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.pass.SFLoginActivity
import com.evrario.mtms.router.RouterActivity
import com.evrario.mtms.web.WebHybridActivity
import com.google.android.material.tabs.TabLayout
import com.miravio.mixpush.core.ui.DeepLinkActivity
import com.miravio.pass.ui.PassTokenHelper
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import java.io.File
import java.time.Duration

/**
 * The app's start as a user meets it: the splash with the privacy consent, the login screen and
 * the home screen, against the stand-in driver and pass server. Its own sandbox (the package list)
 * keeps what the home screen loads away from the other test classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.evrario.mtms.module.privacy"])
class StartFlowTest {
    companion object {
        /**
         * One server serves the whole class and is built when the companion is first loaded. Its
         * request log grows across tests, so checks look for any or the last matching request, or
         * count from a baseline taken during the test.
         */
        private val server = DriverServer(TEST_SERVER_PORT, File("stubs/server/data"))

        /**
         * Runs once after all tests so the port is free for the next class, which builds its own
         * server on the same TEST_SERVER_PORT.
         */
        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Read on every access rather than stored, because Robolectric gives each test a fresh
     * application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as SfApplication

    /**
     * Runs before every test, so both the driver API and the pass login go to this server. The
     * passUrl setting is what aNewUserAgreesToThePrivacyPolicyAndReachesTheLoginScreen later finds
     * in PassTokenHelper.config.
     */
    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", server.url())
        DeveloperMode.putString("passUrl", server.url())
    }

    /**
     * Puts the app in the state a finished login leaves: consent recorded, SDK set up, and the
     * same token that the SMS login test expects back from the server.
     */
    private fun loggedIn() {
        PrivacyPolicyManager().confirm()
        SdkInitializer.init(app)
        PassTokenHelper.setToken("stoken-10001")
    }


    /**
     * Pops the next intent from the shadow application's started-activity queue, so each call
     * consumes it; null when nothing more was started.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Keeps popping until an intent shows up, moving the main clock 100 ms a round so that starts
     * posted with a delay also fire. Returns null once awaitUntil's 10 s limit runs out.
     */
    private fun awaitStarted(): Intent? {
        var started: Intent? = null
        awaitUntil(Duration.ofMillis(100)) { nextStarted()?.also { started = it } != null }
        return started
    }

    /**
     * Depth-first search for the first shown TextView whose text or hint equals the given text
     * exactly. A view that is not shown cuts off its whole subtree, so fields in a hidden mode or
     * tab are never matched.
     */
    private fun findText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && (view.text.toString() == text || view.hint?.toString() == text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * A dialog fragment counts only while its dialog is actually showing, so one that was
     * dismissed but not yet removed is skipped.
     */
    private fun shownDialog(activity: FragmentActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.dialog?.isShowing == true }

    /**
     * Returns the dialog window's decor view, because a dialog's views do not sit under the
     * activity's own decor view. Throws a NullPointerException if no dialog showed within
     * awaitUntil's time limit.
     */
    private fun splashDialog(): Pair<Activity, View> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var dialog: DialogFragment? = null
        awaitUntil(Duration.ofMillis(100)) { shownDialog(splash)?.also { dialog = it } != null }
        return splash to dialog!!.dialog!!.window!!.decorView
    }

    @Test
    fun aNewUserAgreesToThePrivacyPolicyAndReachesTheLoginScreen() {
        val (splash, dialog) = splashDialog()
        assertNotNull(findText(dialog, "用户协议与隐私政策"))
        findText(dialog, "同意")!!.performClick()
        assertEquals(SFLoginActivity::class.java.name, awaitStarted()?.component?.className)
        assertTrue(splash.isFinishing)
        assertFalse(PrivacyPolicyManager().isPrivacyRequired())
        // After consent, the pass SDK is configured with the passUrl set in
        // pointTheAppAtTheServer.
        assertEquals(server.url(), PassTokenHelper.config?.url)
    }

    @Test
    fun aTurnedSplashShowsThePrivacyPolicyOnce() {
        // Keeps the controller, not just the activity, so the splash can be recreated the way a
        // configuration change would recreate it.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        awaitUntil(Duration.ofMillis(100)) { shownDialog(splash.get()) != null }
        // After recreate, splash.get() returns the new activity, whose fragment manager holds
        // whatever dialog was restored.
        splash.recreate()
        awaitUntil(Duration.ofMillis(100)) { shownDialog(splash.get()) != null }
        // Drains pending work so that a second dialog added late would still be counted.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one dialog fragment, showing or not, must remain after the restore.
        assertEquals(1, splash.get().supportFragmentManager.fragments.count { it is DialogFragment })
    }

    @Test
    fun decliningThePrivacyPolicyClosesTheSplashAndStartsNothing() {
        val (splash, dialog) = splashDialog()
        findText(dialog, "不同意")!!.performClick()
        awaitUntil(Duration.ofMillis(100)) { splash.isFinishing }
        assertTrue(splash.isFinishing)
        // Consent stays required, so the policy dialog would come back on the next start.
        assertTrue(PrivacyPolicyManager().isPrivacyRequired())
        assertNull(nextStarted())
    }

    @Test
    fun aLoggedInUserWhoseLoginTheServerTakesGoesHome() {
        loggedIn()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, awaitStarted()?.component?.className)
        assertTrue(splash.isFinishing)
        // The home start must come with a request to the driver profile path, which is how the
        // server takes the stored login here.
        assertTrue(server.requests.any { it.path == "/j-driver/driver/me" })
    }

    /**
     * Fills in the phone, asks for a code, waits until the server has logged the SMS request, then
     * types the code. The callers press nothing more afterwards, so entering the code is expected
     * to start the login by itself.
     */
    private fun loginWithCode(code: String): Activity {
        PrivacyPolicyManager().confirm()
        SdkInitializer.init(app)
        val login = Robolectric.buildActivity(SFLoginActivity::class.java).setup().get()
        (findText(login.window.decorView, "请输入手机号") as TextView).text = "13800000000"
        findText(login.window.decorView, "获取验证码")!!.performClick()
        awaitUntil(Duration.ofMillis(100)) { server.requests.any { it.path == "/api/websms" } }
        (findText(login.window.decorView, "验证码") as TextView).text = code
        return login
    }

    @Test
    fun smsLoginWithPhoneAndCodeLeadsHome() {
        val login = loginWithCode("1234")
        assertEquals(HomeActivity::class.java.name, awaitStarted()?.component?.className)
        assertTrue(login.isFinishing)
        assertEquals("stoken-10001", PassTokenHelper.getToken())
        // The SMS request body must carry the typed phone number as its phone parameter.
        assertTrue(server.requests.last { it.path == "/api/websms" }.body.contains("phone=13800000000"))
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndAnEmptyPhoneIsRefused() {
        // The server refuses 9999; the app must show the server's message as a toast and stay on
        // the login screen.
        val login = loginWithCode("9999")
        awaitUntil(Duration.ofMillis(100)) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("验证码或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)

        // Login requests sent so far. The count must not grow after the empty-phone click, which
        // shows the phone is checked before any request goes out.
        val sent = server.requests.count { it.path == "/api/loginv2" }
        (findText(login.window.decorView, "13800000000") as TextView).text = ""
        findText(login.window.decorView, "登录")!!.performClick()
        // The toast is read without pumping the looper, so the refusal has to be shown
        // synchronously inside the click.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertEquals(sent, server.requests.count { it.path == "/api/loginv2" })
    }

    @Test
    fun passwordLoginLeadsHome() {
        PrivacyPolicyManager().confirm()
        SdkInitializer.init(app)
        val login = Robolectric.buildActivity(SFLoginActivity::class.java).setup().get()
        val root = login.window.decorView
        // Switches to password mode before the fields are looked up, since findText ignores views
        // that are not shown.
        findText(root, "密码登录")!!.performClick()
        (findText(root, "请输入手机号") as TextView).text = "13800000000"
        (findText(root, "请输入密码") as TextView).text = "123456"
        findText(root, "登录")!!.performClick()
        assertEquals(HomeActivity::class.java.name, awaitStarted()?.component?.className)
        // The password is sent as upass in the login request body.
        assertTrue(server.requests.last { it.path == "/api/loginv2" }.body.contains("upass=123456"))
    }

    @Test
    fun logoutFinishesTheHomeScreenAndALinkWhileLoggedOutLeadsToTheLoginScreen() {
        loggedIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Drains every start HomeActivity made during setup, so the next intent read is the one
        // that logout causes.
        while (nextStarted() != null) { }
        AccountManager.logout()
        // No waiting here: logout must start the login screen and finish home synchronously.
        assertEquals(SFLoginActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(home.isFinishing)
        assertFalse(AccountManager.isLoggedIn())
        // A router link opened while logged out goes to the login screen instead of its url, and
        // the router finishes itself.
        val router = Robolectric.buildActivity(RouterActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("mtms://router?url=https://example.org"))).setup().get()
        assertEquals(SFLoginActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(router.isFinishing)
    }

    @Test
    fun aLinkWhileLoggedInOpensItsPage() {
        loggedIn()
        Robolectric.buildActivity(RouterActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("mtms://router?url=/j-driver/page&show_close=1"))).setup()
        val page = nextStarted()!!
        assertEquals(WebHybridActivity::class.java.name, page.component?.className)
        // The relative url reaches the web page unchanged as webURL, and show_close=1 arrives as
        // the boolean extra showClose.
        assertEquals("/j-driver/page", page.getStringExtra("webURL"))
        assertTrue(page.getBooleanExtra("showClose", false))
    }

    @Test
    fun aPushLinkWithoutSfDataGoesThroughTheRouterToItsPage() {
        loggedIn()
        val link = Robolectric.buildActivity(DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("mtms://push?url=/j-driver/notice"))).setup().get()
        // The push screen hands off through the main looper, so the looper is drained before the
        // start is read.
        shadowOf(Looper.getMainLooper()).idle()
        val router = nextStarted()!!
        assertEquals(RouterActivity::class.java.name, router.component?.className)
        assertTrue(link.isFinishing)
        // The intent the push screen built is replayed into a real RouterActivity to check that it
        // still reaches the page.
        Robolectric.buildActivity(RouterActivity::class.java, router).setup()
        assertEquals("/j-driver/notice", nextStarted()!!.getStringExtra("webURL"))
    }

    @Test
    fun aLinkNamingATaskOpensItsDetail() {
        loggedIn()
        Robolectric.buildActivity(RouterActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("mtms://router?task_code=T100&task_type=3"))).setup()
        val detail = nextStarted()!!
        assertEquals(OrderDetailActivity::class.java.name, detail.component?.className)
        // task_code passes through unchanged as taskCode, while task_type 3 must arrive mapped to
        // the name HeavyCargo.
        assertEquals("T100", detail.getStringExtra("taskCode"))
        assertEquals("HeavyCargo", detail.getStringExtra("taskType"))
    }

    @Test
    fun homeShowsThreeTabsAndTheSumOfTheDutyCounts() {
        loggedIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(3, tabs.tabCount)
        val badge = tabs.getTabAt(1)!!.customView!!.findViewById<TextView>(R.id.homeDutyDotTv)
        // The duty badge turns visible only after the server's counts arrive; 3 is the sum of the
        // duty counts in the shipped data.
        awaitUntil(Duration.ofMillis(100)) { badge.visibility == View.VISIBLE }
        assertEquals("3", badge.text.toString())
        tabs.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // Only fragments that are added, not hidden and inside the content container count, so a
        // tab fragment that is merely hidden drops out.
        val shown = home.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden && it.id == R.id.layout_content }
        assertEquals(listOf("UserCenterFragment"), shown.map { it.javaClass.simpleName })
    }
}
