/*
 * Exercises HomeActivity against a local DriverServer that answers from a temporary folder of JSON
 * files, one offering the arrears survey and one reporting an unsigned driver protocol. Before
 * each test both server addresses are stored, consent is given, the SDK is started and a token is
 * set. The home screen therefore loads as a logged-in driver. Tests wait for dialog fragments by
 * tag, click their texts, and gather started intents to check where each action leads.
 */
package com.evrario.mtms

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.flutter.FlutterModuleActivity
import com.evrario.mtms.lifecycle.sdk.SdkInitializer
import com.evrario.mtms.lifecycle.storage.KeyValueStore
import com.evrario.mtms.model.Ext
import com.evrario.mtms.model.Message
import com.evrario.mtms.modules.userCenter.settings.BackgroundSettingsActivity
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.service.ReceptionService
import com.evrario.mtms.web.WebHybridActivity
import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import com.evrario.mtms.modules.userCenter.fragment.SupplySurveyFragment
import com.google.android.material.tabs.TabLayout
import com.miravio.pass.ui.PassTokenHelper
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The home screen's dialogs and events, with the stand-in server asking for the arrears survey and
 * the driver protocol. Its own sandbox keeps what the home screen loads away from other classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.evrario.mtms.event"])
class HomeActivityTest {
    /**
     * One server and one answer folder serve every test in the class; stopServer shuts the server
     * down after the last test.
     */
    companion object {
        /**
         * Wraps a result object in an envelope with errno 0, an empty errmsg and a fixed
         * servertime.
         */
        private fun answer(result: String) = """{"errno":0,"errmsg":"","servertime":1,"result":$result}"""
        private val answers = Files.createTempDirectory("home").toFile().apply {
            File(this, "j-driver/investigation").mkdirs()
            File(this, "j-driver/investigation/checkArrears.json")
                .writeText(answer("""{"title":"欠款调查","content":"是否有拖欠运费？","isShow":1}"""))
            File(this, "j-driver/protocol/check").mkdirs()
            // This content and sign false are what the protocol test expects among the Flutter
            // page's extras.
            File(this, "j-driver/protocol/check/sign.json").writeText(answer("""{"content":"司机服务协议","sign":false}"""))
        }
        private val server = DriverServer(TEST_SERVER_PORT, answers, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication() as SfApplication

    @Before
    fun logIn() {
        // Both addresses point at the local server, so app requests and pass SDK requests both
        // reach it.
        DeveloperMode.putString("url", server.url())
        DeveloperMode.putString("passUrl", server.url())
        // Consent comes before init, the order AppStartTest shows the pass SDK needs.
        PrivacyPolicyManager().confirm()
        SdkInitializer.init(app)
        PassTokenHelper.setToken("stoken-10001")
    }


    /**
     * Intents are drained from the shadow application into this list, so ones seen while waiting
     * for another class stay available to later lookups.
     */
    private val started = mutableListOf<Intent>()

    private fun awaitStarted(className: String): Intent? {
        awaitUntil(Duration.ofMillis(100)) {
            // generateSequence stops at the first null, so each poll pulls every intent queued so
            // far.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started.add(it) }
            started.any { it.component?.className == className }
        }
        // Null when no such start was seen in time; the callers' !! turn that into a failure.
        return started.firstOrNull { it.component?.className == className }
    }

    /**
     * Matches exact text only, and unlike AppRunner's search it also looks inside hidden views.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * setup carries the home screen through create, start and resume to a visible window.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    @Test
    fun theArrearsSurveyConfirmedLeadsToTheSurveyPage() {
        val home = home()
        var survey: DialogFragment? = null
        // Polls until the dialog fragment tagged survey is attached, which happens once the
        // arrears answer has been loaded.
        awaitUntil(Duration.ofMillis(100)) { (home.supportFragmentManager.findFragmentByTag("survey") as? DialogFragment)?.also { survey = it } != null }
        val dialog = survey!!.dialog!!.window!!.decorView
        assertNotNull(findText(dialog, "是否有拖欠运费？"))
        // The click must open SupplySurveyFragment in ContainerActivity with type 1 and send
        // recordArrears to the server, as the asserts below require.
        findText(dialog, "有拖欠")!!.performClick()
        val page = awaitStarted(ContainerActivity::class.java.name)!!
        assertEquals(SupplySurveyFragment::class.java.canonicalName, page.getStringExtra("fragment_class_name"))
        assertEquals(1, page.getBundleExtra("fragment_data")!!.getInt("type"))
        assertTrue(server.requests.any { it.path == "/j-driver/investigation/recordArrears" })
    }

    @Test
    fun anUnsignedProtocolOpensTheProtocolPageWhenTheTaskTabShows() {
        val home = home()
        // Selecting the second tab is the action this test expects to lead to the protocol page.
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val page = awaitStarted(FlutterModuleActivity::class.java.name)!!
        assertEquals("protocol", page.getStringExtra("initRoute"))
        assertEquals("司机服务协议", page.getStringExtra("content"))
    }

    @Test
    fun theKeepAliveConsentStartsTheReceptionAndTheHintLeadsToTheBackgroundSettings() {
        // KeyValueStore outlives a test in this sandbox: start as a first launch.
        KeyValueStore.preferences.putBoolean("enable_keep_alive", false)
        KeyValueStore.preferences.putString("last_version", "")
        // The reception starts for a driver whose user info is loaded, as after a login.
        var loaded = false
        // The callback receives whether the user info loaded, and the wait below ends once it is
        // true.
        AccountManager.refreshUserInfo { loaded = it }
        awaitUntil(Duration.ofMillis(100)) { loaded }
        val home = home()
        var notice: DialogFragment? = null
        awaitUntil(Duration.ofMillis(100)) { (home.supportFragmentManager.findFragmentByTag("notice") as? DialogFragment)?.also { notice = it } != null }
        // Confirming the notice must start ReceptionService and store the keep-alive flag as true.
        findText(notice!!.dialog!!.window!!.decorView, "确定")!!.performClick()
        assertEquals(ReceptionService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        assertTrue(KeyValueStore.preferences.getBoolean("enable_keep_alive", false))

        var hint: DialogFragment? = null
        // The background settings hint arrives as a separate dialog fragment after the notice is
        // confirmed.
        awaitUntil(Duration.ofMillis(100)) { (home.supportFragmentManager.findFragmentByTag("goToBackgroundSetting") as? DialogFragment)?.also { hint = it } != null }
        findText(hint!!.dialog!!.window!!.decorView, "去设置")!!.performClick()
        assertNotNull(awaitStarted(BackgroundSettingsActivity::class.java.name))
    }

    @Test
    fun thePushedMessageOpensItsPageTheLocationIsAskedForAndBackKeepsTheScreen() {
        KeyValueStore.preferences.putBoolean("enable_keep_alive", true)
        val message = Message().apply { ext = Ext().apply { url = "/j-driver/notice" } }
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(app, HomeActivity::class.java).putExtra("messageData", message)).setup().get()
        // The pushed message's ext url becomes the webURL of the web page opened at launch.
        assertEquals("/j-driver/notice", awaitStarted(WebHybridActivity::class.java.name)!!.getStringExtra("webURL"))
        // Idling the main looper runs pending work before the last permission request is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(home).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        home.onBackPressed()
        // Back on the home screen must leave it running.
        assertFalse(home.isFinishing)
    }

    @Test
    fun twoTapsOnPushedMessagesLeaveOneHomeScreenEachOpeningItsPage() {
        fun tap(url: String) = Intent(app, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("messageData", Message().apply { ext = Ext().apply { this.url = url } })
        val home = Robolectric.buildActivity(HomeActivity::class.java, tap("/j-driver/first")).setup()
        assertEquals("/j-driver/first", awaitStarted(WebHybridActivity::class.java.name)!!.getStringExtra("webURL"))
        // The system hands a single-task screen's next launch to the one it has.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(ComponentName(app, HomeActivity::class.java), 0).launchMode)
        // Clearing drops the first page's intent, so the wait below can only match the second.
        started.clear()
        // newIntent plays the relaunch that the single-task mode hands to the existing screen.
        home.newIntent(tap("/j-driver/second"))
        assertEquals("/j-driver/second", awaitStarted(WebHybridActivity::class.java.name)!!.getStringExtra("webURL"))
    }

    /** Events 110 and 111 switch the tab bar too, so a tab tapped after either shows its page. */
    @Test
    fun events110And111SwitchToTheHomeAndTaskTabs() {
        val home = home()
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        // Posted events are handled on the main looper, so it is idled before the tabs are
        // checked.
        AppEventDispatcher.post(111)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1), selectedTabs(tabs))
        tabs.getTabAt(0)!!.view.performClick()
        assertEquals(listOf(0), selectedTabs(tabs))
        // With two events posted in a row, the later one, 110, decides the tab.
        AppEventDispatcher.post(111)
        AppEventDispatcher.post(110)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0), selectedTabs(tabs))
        // A tap after an event-driven switch must still select its own tab.
        tabs.getTabAt(1)!!.view.performClick()
        assertEquals(listOf(1), selectedTabs(tabs))
    }

    @Test
    fun aRecreatedHomeScreenShowsOnePage() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate destroys the activity and rebuilds it from saved state, while the second tab is
        // selected.
        home.recreate()
        // Counts visible fragments in the content container; hidden fragments kept for other tabs
        // are allowed, but exactly one page may show.
        assertEquals(1, home.get().supportFragmentManager.fragments.count { it.id == R.id.layout_content && !it.isHidden })
    }

    private fun selectedTabs(tabs: TabLayout) =
        (0 until tabs.tabCount).filter { tabs.getTabAt(it)!!.customView!!.findViewById<View>(R.id.home_tab_text).isSelected }
}
