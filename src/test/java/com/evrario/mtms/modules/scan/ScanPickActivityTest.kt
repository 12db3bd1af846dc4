/*
 * Drives ScanPickActivity against a DriverServer built with port 0 over stubs/server/data, and
 * checks both what the screen shows and which requests reach the server. Before each test
 * DeveloperMode's "url" is pointed at that server and its recorded requests are cleared, so
 * request assertions see only the current test's traffic. Each test opens a screen through open(),
 * feeds it codes through onScanResult or the manual entry dialog, and presses dialog labels by
 * their text. It then filters server.requests by exact path. Every controller opened is torn down
 * after its test, and the server is stopped once, after the class.
 */
package com.evrario.mtms.modules.scan

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R
import com.evrario.mtms.awaitUntil
import com.evrario.scan.ScanFragment
import com.evrario.scan.result.ScanResult
import dev.center.config.mode.core.DeveloperMode
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.DriverServer
import java.io.File

/**
 * The heavy-cargo waybill pick-up screen against the stand-in driver server. Each task id picks the
 * server's answer to a scan (stubs/server/data/j-driver/heavycargo/task/waybill/scanning/<id>.json).
 * Its own instrumentation config gives it its own sandbox, so NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.evrario.mtms.modules.scan", "com.evrario.scan"])
class ScanPickActivityTest {
    companion object {
        /**
         * Prefix shared by the waybill endpoints asserted below; requests() compares whole paths,
         * so each test appends the exact suffix and task id.
         */
        private const val WAYBILL = "/j-driver/heavycargo/task/waybill"
        /**
         * Kept in the companion so one server serves the whole class, while JUnit builds a new
         * test instance for every test method.
         */
        private val server = DriverServer(0, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * A getter rather than a stored value, so each use reads the application of the test that is
     * running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointTheAppAtTheServer() {
        // Runs before any screen of the test is opened, so the first request a screen makes
        // already goes to this server.
        DeveloperMode.putString("url", server.url())
        // Without this, counts such as size == 2 and single() would also see requests left by
        // earlier tests.
        server.requests.clear()
    }

    /**
     * Filled by open() so that closeTheScreens can reach every controller a test created, however
     * many it opened.
     */
    private val opened = mutableListOf<ActivityController<ScanPickActivity>>()

    /**
     * Destroys the screens, so that a reply still on its way when a test ends finds its screen
     * destroyed in the next test instead of hiding a loading dialog that the looper's reset left
     * without its traversal barrier.
     */
    @After
    fun closeTheScreens() = opened.forEach { it.stop().destroy() }

    /**
     * Opens the screen as the heavy-cargo task card does, and waits for the task's waybills. It is
     * shown but not resumed: a resumed scan view opens the camera and the barcode SDK, whose native
     * library a JVM loads for one sandbox only (ScanSdkTest's).
     */
    private fun open(taskId: String, type: ScanType = ScanType.WaybillCode): ScanPickActivity {
        // Goes through the activity's own start() and takes the intent it launched from the shadow
        // application, so the extras are exactly those start() puts.
        ScanPickActivity.start(app, taskId, type)
        val intent = shadowOf(app).nextStartedActivity
        // The controller joins opened before create() runs, so it is in the list for teardown
        // whatever the lifecycle calls below do.
        val activity = Robolectric.buildActivity(ScanPickActivity::class.java, intent).also { opened += it }
            .create().start().postCreate(null).visible().get()
        // Only waybill mode waits for countTv to fill with the task's count; in hand-over mode the
        // tests check the screen before any waybill list is asked for.
        if (type == ScanType.WaybillCode) awaitUntil { activity.findViewById<TextView>(R.id.countTv).text.isNotEmpty() }
        return activity
    }

    /**
     * Exact equality, so "$WAYBILL/scanning/T1" does not also count requests to
     * "$WAYBILL/scanning/one/..." or ".../all/...".
     */
    private fun requests(path: String) = server.requests.filter { it.path == path }

    /**
     * Depth-first, checking a parent before its children in child order, and returning the first
     * match or null when no view in the tree matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /** The latest showing dialog that holds a view with [text]. */
    private fun dialogWith(text: String): Dialog? = ShadowDialog.getShownDialogs().reversed()
        .firstOrNull { it.isShowing && find(it.window!!.decorView) { v -> v is TextView && v.text == text } != null }

    /**
     * The wait covers a dialog that is shown only after a reply arrives; the lookup is then
     * repeated to click the matching TextView itself, the label of the button.
     */
    private fun click(text: String) {
        awaitUntil { dialogWith(text) != null }
        find(dialogWith(text)!!.window!!.decorView) { it is TextView && it.text == text }!!.performClick()
    }

    /**
     * Calls the activity's result callback directly, in place of the scan view decoding a frame,
     * so no camera or barcode SDK runs.
     */
    private fun scan(activity: ScanPickActivity, code: String) {
        activity.onScanResult(ScanResult.Success(code))
    }

    @Test
    fun theListShowsTheTasksWaybills() {
        val activity = open("T1")

        // Both texts come from the server's answer for T1, whose list holds the two waybills
        // checked below.
        assertEquals("件数 1/2", activity.findViewById<TextView>(R.id.countTv).text.toString())
        assertEquals("发起人：王经理 13800000001", activity.findViewById<TextView>(R.id.nameTv).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.codeRecyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        // The adapter count is known before the RecyclerView has laid out any row, so the first
        // row is waited for on its own.
        awaitUntil { list.childCount > 0 }
        assertEquals("W100001", list.getChildAt(0).findViewById<TextView>(R.id.orderIDTv).text.toString())
    }

    @Test
    fun aScannedWaybillIsTakenIntoTheTask() {
        val activity = open("T1")
        scan(activity, "W100002")

        awaitUntil { ShadowToast.getTextOfLatestToast() == "运单 W100002 添加成功" }
        // single() also proves the screen posted the scan exactly once.
        assertTrue(requests("$WAYBILL/scanning/T1").single().body.contains("\"waybill_id\":\"W100002\""))
    }

    @Test
    fun aWaybillOutsideTheTaskIsAddedWhenConfirmed() {
        val activity = open("HC-ADD")
        scan(activity, "W200001")
        // HC-ADD's answer makes the screen ask before adding; confirming posts add and then
        // reloads, seen as the second list request after the one open() waited for.
        click("确定")

        awaitUntil { requests("$WAYBILL/list/HC-ADD").size == 2 }
        assertTrue(requests("$WAYBILL/add/HC-ADD").single().body.contains("W200001"))
    }

    @Test
    fun aConnectedOrderIsPickedUpAlone() {
        val activity = open("HC-ONE")
        scan(activity, "W300001")
        click("确定")

        // Told apart from the whole-task test by endpoint (scanning/one here, scanning/all there)
        // and by the scan_res_code each body must carry.
        awaitUntil { requests("$WAYBILL/scanning/one/HC-ONE").isNotEmpty() }
        assertTrue(requests("$WAYBILL/scanning/one/HC-ONE").single().body.contains("\"scan_res_code\":\"2000141\""))
    }

    @Test
    fun oneClickPickUpTakesTheWholeTask() {
        val activity = open("HC-ALL")
        scan(activity, "W400001")
        click("确定")

        awaitUntil { requests("$WAYBILL/list/HC-ALL").size == 2 }
        assertTrue(requests("$WAYBILL/scanning/all/HC-ALL").single().body.contains("\"scan_res_code\":\"2000140\""))
    }

    @Test
    fun collectAllPicksUpEveryWaybillOfTheTask() {
        val activity = open("T1")
        // The scan view is the ScanFragment inside scanCodeFl; in waybill mode its action view
        // carries the "扫运单" label and starts the collect-all question.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.scanCodeFl) as ScanFragment
        assertEquals("扫运单", fragment.actionView()!!.text.toString())
        fragment.actionView()!!.performClick()
        click("确定")

        awaitUntil { requests("$WAYBILL/list/T1").size == 2 }
        // After confirming, one_op is called once and the list is loaded a second time.
        assertEquals(1, requests("$WAYBILL/scanning/one_op/T1").size)
    }

    @Test
    fun aHandOverCodeOpensTheWaybillPickUp() {
        val activity = open("T2", ScanType.HandOverCode)
        // In hand-over mode the waybill bar stays hidden until the server accepts a hand-over
        // code.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomCodeLayout).visibility)
        scan(activity, "HANDOVER-7")

        awaitUntil { requests("$WAYBILL/list/T2").isNotEmpty() }
        // The code travels as the data query parameter; once it is accepted the screen loads the
        // waybill list, which the wait above catches, and shows the bar.
        assertTrue(requests("/j-driver/heavycargo/task/handover/T2").single().query.contains("data=HANDOVER-7"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottomCodeLayout).visibility)
    }

    @Test
    fun theActionInHandOverModeShowsNothing() {
        val activity = open("T2", ScanType.HandOverCode)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.scanCodeFl) as ScanFragment
        fragment.actionView()!!.performClick()
        // null means no showing dialog holds a "确定" view, so the action opened no question.
        assertEquals(null, dialogWith("确定"))
    }

    @Test
    fun deleteModeChecksTheWaybillThenDeletesIt() {
        val activity = open("T1")
        // deleteTv puts the screen into delete mode, so the scan goes to check/delete and, after
        // confirming, to delete/T1.
        activity.findViewById<View>(R.id.deleteTv).performClick()
        scan(activity, "W100001")
        click("确定")

        awaitUntil { requests("$WAYBILL/list/T1").size == 2 }
        assertTrue(requests("$WAYBILL/check/delete").single().query.contains("waybill_id=W100001"))
        assertTrue(requests("$WAYBILL/delete/T1").single().body.contains("W100001"))
    }

    @Test
    fun aWaybillIsEnteredByHandAndAnEmptyEntryIsRefused() {
        val activity = open("T1")
        activity.findViewById<View>(R.id.inputTv).performClick()
        val dialog = dialogWith("输入运单号")!!
        // Confirming with nothing typed turns the "输入运单号" title red, keeps the dialog open and
        // sends no scan request.
        click("确定")
        assertTrue(find(dialog.window!!.decorView) { it is TextView && it.text == "输入运单号" && it.currentTextColor == Color.RED } != null)
        assertTrue(requests("$WAYBILL/scanning/T1").isEmpty())

        (find(dialog.window!!.decorView) { it is EditText } as EditText).setText("W100002")
        // The same button now submits the typed number; the dialog closes and exactly one scanning
        // request carries it.
        click("确定")
        awaitUntil { !dialog.isShowing }
        assertTrue(requests("$WAYBILL/scanning/T1").single().body.contains("W100002"))
    }

    @Test
    fun theDeleteCheckRefusesAWaybillOutsideTheTask() {
        val activity = open("T1")
        activity.findViewById<View>(R.id.deleteTv).performClick()
        activity.findViewById<View>(R.id.inputTv).performClick()
        val dialog = dialogWith("输入运单号")!!
        (find(dialog.window!!.decorView) { it is EditText } as EditText).setText("W404")
        click("确定")

        // check/delete refuses W404, so its message shows while the entry dialog stays open and
        // delete/T1 is never posted.
        awaitUntil { dialogWith("运单不在该任务中") != null }
        assertTrue(dialog.isShowing)
        assertTrue(requests("$WAYBILL/delete/T1").isEmpty())
    }

    @Test
    fun aScanTheServerRefusesShowsItsMessage() {
        val activity = open("HC-ERR")
        scan(activity, "W500001")

        // HC-ERR's refusal text reaches a toast, and no confirmation question follows it.
        awaitUntil { ShadowToast.getTextOfLatestToast() == "运单已被揽收" }
        assertEquals(null, dialogWith("确定"))
    }
}
