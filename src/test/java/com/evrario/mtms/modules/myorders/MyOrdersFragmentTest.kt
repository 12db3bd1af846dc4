/*
 * Hosts MyOrdersFragment in a plain BaseActivity against a DriverServer that answers from a
 * temporary answers directory first and from stubs/server/data after it. showTab presets the
 * status and task type before adding the fragment. settle waits until requests quiet down and the
 * list has rows, laying the view out on each pass. list, texts and findText read what is shown,
 * while touch, pullDown and slide send raw MotionEvents. answer writes a result envelope that
 * overrides one path, and @After wipes the directory so no override outlives its test. Two tests
 * call MyOrdersActions directly, for the location fence and for the dialog shown when a check
 * fails.
 */
package com.evrario.mtms.modules.myorders

import com.evrario.mtms.modules.scan.ScanOrderActivity
import com.evrario.mtms.modules.scan.ScanPickPillActivity
import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R
import com.evrario.lib.nxdesign.dialog.NXDialog
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.model.CheckModel
import com.evrario.mtms.model.OrderMapNote
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.orderdetail.OrderDetailActivity
import com.evrario.mtms.navigation.NavigationFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.server.DriverServer
import java.io.File
import java.nio.file.Files

/**
 * The tasks tab in a plain activity, against the stand-in driver server and its data
 * (stubs/server/data); a test may answer a path otherwise through [answer].
 * Its own instrumentation config gives it its own sandbox, so NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.evrario.mtms.modules.myorders"])
class MyOrdersFragmentTest {
    companion object {
        private val answers = Files.createTempDirectory("answers").toFile()
        /**
         * The answers directory is given ahead of the data directory, which is how a file written
         * by answer takes the place of the shipped one.
         */
        private val server = DriverServer(0, answers, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Set by showTab; tests that read it must call showTab first, while the two MyOrdersActions
     * tests build their own local activity.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", server.url())
    }

    @After
    fun forgetTheAnswers() {
        // Deleting removes the directory itself, so mkdirs recreates it for the next test's answer
        // calls.
        answers.deleteRecursively()
        answers.mkdirs()
    }

    /** The server answers [path] with [result] until the test ends. */
    private fun answer(path: String, result: String) {
        // The path becomes a file under answers, query part included; for example,
        // "driver/task/list/state=2" becomes answers/driver/task/list/state=2.json.
        File(answers, "$path.json").apply { parentFile.mkdirs() }
            .writeText("""{"errno":0,"errmsg":"","servertime":1,"result":$result}""")
    }

    /**
     * One string per request: the path, a space, the query (empty when it is null) and then the
     * body with no separator, so tests match the start for the path and use contains for ids or
     * parameters.
     */
    private fun requests() = server.requests.map { "${it.path} ${it.query ?: ""}${it.body}" }

    private fun showTab(type: TaskType = TaskType.CityDelivery, status: DetailStatus = DetailStatus.UnBegin): View {
        // Stored in the field, so later shadowOf(activity) calls look at this host.
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = MyOrdersFragment()
        // Preset before the fragment is added, so its first load is already for this status and
        // for the type given by its ordinal.
        fragment.presetStatus(status, type.ordinal)
        // commitNow attaches the fragment synchronously, so requireView has a view on return.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /**
     * Lets the answers arrive (until the list shows and 700 ms pass with no new request, at most
     * 15 s) and the list lay out.
     */
    private fun settle(view: View) {
        // The loop ends once a request has come since settle began, more than 700 ms have passed
        // since the newest one, and the list has a child. For example, with the last request at 2
        // s, settle returns at about 2.7 s. If no new request is made at all, it runs the full 15
        // s.
        val start = System.currentTimeMillis()
        var asked = server.requests.size
        var lastRequest = start
        while (System.currentTimeMillis() - start < 15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            // A 4000 px tall exact layout on each pass lets the list lay out every card, not only
            // those fitting a phone screen.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 4000)
            if (server.requests.size != asked) lastRequest = System.currentTimeMillis().also { asked = server.requests.size }
            if (lastRequest > start && System.currentTimeMillis() - lastRequest > 700 && list(view).childCount > 0) break
        }
    }

    /**
     * The first RecyclerView among ptrView's direct children; first throws when there is none.
     */
    private fun list(view: View): RecyclerView =
        view.findViewById<ViewGroup>(R.id.ptrView).let { ptr -> (0 until ptr.childCount).map { ptr.getChildAt(it) }.first { it is RecyclerView } as RecyclerView }

    private fun pullDown(ptr: View, fromY: Float) {
        // Down at fromY, then one move and the release at y 900: a downward drag that pulls to
        // refresh.
        touch(ptr, MotionEvent.ACTION_DOWN, 100f, fromY)
        touch(ptr, MotionEvent.ACTION_MOVE, 100f, 900f)
        touch(ptr, MotionEvent.ACTION_UP, 100f, 900f)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    private fun slide(slider: View) {
        // Down at the slider's left edge and up at its full width, with no moves between, at y 10
        // inside it.
        touch(slider, MotionEvent.ACTION_DOWN, 0f, 10f)
        touch(slider, MotionEvent.ACTION_UP, slider.width.toFloat(), 10f)
    }

    /**
     * Depth-first texts of shown TextViews only, in layout order, which the take and last checks
     * below rely on.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun listsTheCityDeliveryTasksNotBegun() {
        val view = showTab()
        settle(view)
        val list = list(view)
        // Two city-delivery tasks not yet begun, and the not-begun tab's badge shows the same
        // count.
        assertEquals(2, list.childCount)
        assertTrue(texts(list.getChildAt(0)).containsAll(listOf("T1001", "北京朝阳分拨中心", "北京海淀网点", "整车", "右滑到仓")))
        assertEquals("1个途经点", list.getChildAt(1).findViewById<TextView>(R.id.nodeDescTv).text)
        assertEquals("2", view.findViewById<TextView>(R.id.unBeginDotTv).text)
    }

    @Test
    fun anEmptyListShowsTheEmptyView() {
        answer("j-driver/escort/task/todo", """{"todo_num":0,"list":[]}""")
        val view = showTab()
        settle(view)
        val list = list(view)
        assertEquals(1, list.childCount)
        assertEquals("暂无任务", (list.getChildAt(0) as TextView).text)
    }

    @Test
    fun listsTheTransferTasksNotBegun() {
        val view = showTab(TaskType.Transfer)
        settle(view)
        val list = list(view)
        assertEquals(2, list.childCount)
        val second = texts(list.getChildAt(1))
        // The first seven shown texts of the second card, in order, and the slider label as its
        // last text.
        assertEquals(listOf("任务：H2002", "800m", "北京", "北京市朝阳区东坝路1号", "1个途经点", "天津", "天津市武清区京津路8号"), second.take(7))
        assertEquals("右滑开始服务", second.last())
        // Transfer tasks not begun come from /driver/task/list with state=1.
        assertTrue(requests().last().let { it.startsWith("/driver/task/list") && "state=1" in it })
    }

    @Test
    fun theStatusAndTypeTabsSwitchTheList() {
        val view = showTab()
        settle(view)
        val list = list(view)
        // Written before the clicks, so the in-progress transfer list that follows is answered
        // empty.
        answer("driver/task/list/state=2", """{"doing_num":0,"list":[]}""")
        view.findViewById<TextView>(R.id.transferTypeTv).performClick()
        view.findViewById<TextView>(R.id.progressTv).performClick()
        settle(view)
        // The selected status tab turns bold and the other goes back to normal.
        assertEquals(Typeface.BOLD, view.findViewById<TextView>(R.id.progressTv).typeface.style)
        assertEquals(Typeface.NORMAL, view.findViewById<TextView>(R.id.unBeginTv).typeface.style)
        assertEquals("暂无任务", (list.getChildAt(0) as TextView).text)
        view.findViewById<TextView>(R.id.unBeginTv).performClick()
        settle(view)
        // Back on the not-begun tab, the transfer list shows its first task again.
        assertEquals("任务：H2001", texts(list.getChildAt(0)).first())
    }

    @Test
    fun pullingTheListDownListsTheTasksAgain() {
        val view = showTab()
        settle(view)
        val asked = server.requests.size
        val ptr = view.findViewById<View>(R.id.ptrView)
        // A drag from y 100 down to 900 in two moves, which starts a refresh.
        touch(ptr, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(ptr, MotionEvent.ACTION_MOVE, 100f, 300f)
        touch(ptr, MotionEvent.ACTION_MOVE, 100f, 900f)
        touch(ptr, MotionEvent.ACTION_UP, 100f, 900f)
        settle(view)
        assertEquals(asked + 1, server.requests.size)
        assertTrue(requests().last().startsWith("/j-driver/escort/task/todo"))
        assertEquals(2, list(view).childCount)
    }

    @Test
    fun aDragOnTheRefreshingHintDoesNotAskAgain() {
        val view = showTab()
        settle(view)
        val asked = server.requests.size
        val ptr = view.findViewById<View>(R.id.ptrView)
        pullDown(ptr, 100f)
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        // Laid out once more, so the refreshing header takes its place before the second pull,
        // which starts at y 10 on that header.
        view.layout(0, 0, 1080, 4000)
        pullDown(ptr, 10f)
        settle(view)
        // Both pulls together add just one request.
        assertEquals(asked + 1, server.requests.size)
    }

    @Test
    fun slidingATransferCardStartsItsService() {
        val view = showTab(TaskType.Transfer)
        settle(view)
        // The slider is the first child of sliderBtnWrapper.
        slide(list(view).getChildAt(0).findViewById<ViewGroup>(R.id.sliderBtnWrapper).getChildAt(0))
        settle(view)
        assertTrue(requests().any { it.startsWith("/j-driver/task/execute") && "H2001" in it })
        // After the execute request for H2001, the list is asked for again.
        assertTrue(requests().last().startsWith("/driver/task/list"))
    }

    /** Each in-progress transfer card offers the next act at its stop; sliding it reaches the server. */
    @Test
    fun listsTheTransferTasksInProgress() {
        val view = showTab(TaskType.Transfer, DetailStatus.Progress)
        settle(view)
        val list = list(view)
        assertEquals(2, list.childCount)
        val notArrived = texts(list.getChildAt(0))
        assertTrue(notArrived.containsAll(listOf("任务：H3001", "天津武清分拨中心", "距离终点", "导航", "右滑到达")))
        val arrived = texts(list.getChildAt(1))
        assertTrue(arrived.containsAll(listOf("任务：H3002", "廊坊广阳网点", "距离途径点1", "扫描非顺丰单", "右滑离站")))
        // A card already at its stop shows the scan entry in place of navigation.
        assertTrue("导航" !in arrived)
        slide(list.getChildAt(1).findViewById<ViewGroup>(R.id.sliderBtnWrapper).getChildAt(0))
        settle(view)
        assertTrue(requests().any { it.startsWith("/driver/task/setoff") && "H3002" in it })
        // Leaving the stop sends setoff for H3002 and reloads the in-progress list with state=2.
        assertTrue(requests().last().let { it.startsWith("/driver/task/list") && "state=2" in it })
    }

    @Test
    fun listsTheHeavyCargoTasks() {
        val view = showTab(TaskType.HeavyCargo)
        settle(view)
        val list = list(view)
        assertEquals(2, list.childCount)
        assertTrue(requests().last().startsWith("/j-driver/heavycargo/task/list"))
        assertTrue(texts(list.getChildAt(0)).containsAll(listOf("请于 09:00 前到仓", "分配时间", "起", "北京朝阳分拨中心", "终", "北京海淀网点", "重量 1.5吨")))
        val fetched = texts(list.getChildAt(1))
        // The second heavy-cargo card shows the end stop but no start label.
        assertTrue(fetched.containsAll(listOf("终", "北京海淀网点")) && "起" !in fetched)
    }

    @Test
    fun tappingACardOpensItsDetail() {
        val view = showTab(TaskType.Transfer, DetailStatus.Progress)
        settle(view)
        list(view).getChildAt(1).findViewById<View>(R.id.progressTransferCard).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, intent.component?.className)
        // The three extras are the task code and the enum names of status and type, passed as
        // strings.
        assertEquals(listOf("H3002", "Progress", "Transfer"), listOf("taskCode", "orderType", "taskType").map { intent.getStringExtra(it) })
    }

    /** A city-delivery card navigates to its last stop in a map app, or shows its stops on the route map. */
    @Test
    fun aCityDeliveryCardNavigatesOrShowsItsRoute() {
        val view = showTab()
        settle(view)
        val maps = ComponentName("com.example.maps", "com.example.maps.Main")
        // Registers an activity for ACTION_VIEW with the geo scheme, so the navigation choice has
        // a map app to hand the stop to.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(maps)
            addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo") })
        }
        val card = list(view).getChildAt(1)
        card.findViewById<View>(R.id.mapFl).performClick()
        // Idling lets the NavigationFragment dialog be committed and shown.
        shadowOf(Looper.getMainLooper()).idle()
        val choice = activity.supportFragmentManager.fragments.filterIsInstance<NavigationFragment>().single().dialog as AlertDialog
        choice.listView.performItemClick(null, 0, 0)
        val map = shadowOf(activity).nextStartedActivity
        assertEquals("com.example.maps", map.`package`)
        // The map is opened at the card's last stop, whose geo coordinates begin 39.91,116.41.
        assertTrue(map.dataString!!.startsWith("geo:39.91,116.41"))
        card.findViewById<View>(R.id.mapFl_task).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ContainerActivity::class.java.name, intent.component?.className)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val nodes = intent.getBundleExtra("fragment_data")!!.getSerializable("node_list") as List<OrderMapNote>
        assertEquals(listOf("北京朝阳分拨中心", "北京丰台网点", "北京海淀网点"), nodes.map { it.address })
    }

    /** The fence refuses without a location and outside its radius of the stop, and passes within it. */
    @Test
    fun theFenceRefusesADriverAwayFromTheStop() {
        // A local activity shadows the field, since this test never calls showTab.
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val answers = mutableListOf<Boolean>()
        // With no location permission, the callback answers false and a toast asks for location
        // access.
        MyOrdersActions.checkFence(activity, 39.9, 116.4) { answers.add(it) }
        assertEquals("无法获取定位，请检查定位权限", ShadowToast.getTextOfLatestToast())
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = activity.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // At latitude 39.9, 0.01 degrees of longitude is about 850 m, so this fix is refused for a
        // stop at 116.4 and passes for one at 116.408, about 170 m away.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.9
            longitude = 116.41
            time = 1
        })
        MyOrdersActions.checkFence(activity, 39.9, 116.4) { answers.add(it) }
        assertEquals("您不在站点的电子围栏内，请到达后再操作", ShadowToast.getTextOfLatestToast())
        MyOrdersActions.checkFence(activity, 39.9, 116.408) { answers.add(it) }
        // The callbacks run in call order: no location, outside the radius, then inside it.
        assertEquals(listOf(false, false, true), answers)
    }

    /** A refused check may be passed over, unless the start fence is on. */
    @Test
    fun aRefusedCheckGoesOnOnlyWithoutTheStartFence() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val check = CheckModel(false, "未到装货时间", null, null)
        var continued = 0
        fun buttons(): List<String> {
            // Idling commits the NXDialog fragment, and the newest one is read for its shown
            // texts.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<NXDialog>().last()
            return texts(dialog.dialog!!.window!!.decorView)
        }
        MyOrdersActions.handleCheckFailed(activity, "Z3001", check, true) { continued++ }
        // With the flag true, the dialog offers a single acknowledge button.
        assertEquals(listOf("任务Z3001", "未到装货时间", "知道了"), buttons())
        MyOrdersActions.handleCheckFailed(activity, "Z3001", check, false) { continued++ }
        // With the flag false, it offers cancel and continue.
        assertEquals(listOf("任务Z3001", "未到装货时间", "取消", "继续"), buttons())
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<NXDialog>().last()
        // Continue runs the callback, exactly once.
        findText(dialog.dialog!!.window!!.decorView, "继续")!!.performClick()
        assertEquals(1, continued)
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; null when there is
     * none.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** The in-progress city-delivery cards: at the warehouse the fetch panel, at the last stop the end of service. */
    @Test
    fun listsTheCityDeliveryTasksInProgress() {
        val view = showTab(TaskType.CityDelivery, DetailStatus.Progress)
        settle(view)
        val list = list(view)
        assertEquals(2, list.childCount)
        assertTrue(requests().last().startsWith("/j-driver/escort/task/processing"))
        val atWarehouse = texts(list.getChildAt(0))
        // A card at the warehouse shows the fetch panel and not the departure slider.
        assertTrue(atWarehouse.containsAll(listOf("T2001", "北京朝阳分拨中心", "扫码取货", "全部取完")) && "右滑开始发车" !in atWarehouse)
        list.getChildAt(0).findViewById<View>(R.id.fetchTv).performClick()
        // The fetch entry opens ScanPickPillActivity.
        assertEquals(ScanPickPillActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val last = list.getChildAt(1)
        assertTrue(texts(last).containsAll(listOf("T2002", "终", "北京海淀网点", "右滑结束服务")))
        slide(last.findViewById<ViewGroup>(R.id.sliderBtnWrapper).getChildAt(0))
        settle(view)
        // Sliding the last-stop card sends the finish request with T2002 in its path.
        assertTrue(requests().any { it.startsWith("/j-driver/escort/task/processing/T2002/finish") })
    }

    /** A heavy-cargo card's slide reaches the server (arrival after its check; start of the train) and the list is listed again. */
    @Test
    fun aHeavyCargoSlideReachesTheServerAndTheListRefreshes() {
        PrivacyPolicyManager().confirm()
        val view = showTab(TaskType.HeavyCargo)
        settle(view)
        val list = list(view)
        // Looks the card up again on each call, so after a reload it reads whatever view is at
        // that index.
        val slider = { index: Int -> list.getChildAt(index).findViewById<ViewGroup>(R.id.sliderBtnLl).getChildAt(0) as TextView }
        assertEquals(listOf("右滑到仓", "右滑发车"), listOf(slider(0).text, slider(1).text))
        slide(slider(1))
        settle(view)
        val start = requests().indexOfFirst { it.startsWith("/j-driver/heavycargo/task/start/Z3002") }
        // Start for Z3002 is sent and the heavy-cargo list is asked for after it.
        assertTrue(start >= 0 && requests().drop(start + 1).any { it.startsWith("/j-driver/heavycargo/task/list") })
        slide(slider(0))
        settle(view)
        val check = requests().indexOfFirst { it.startsWith("/j-driver/heavycargo/task/arrival/Z3001/check") }
        // The arrival check for Z3001 comes first, and the arrival request follows it immediately.
        assertTrue(check >= 0 && requests().drop(check + 1).first().startsWith("/j-driver/heavycargo/task/arrival/Z3001"))
        // A list request comes after the arrival.
        assertTrue(requests().drop(check + 2).any { it.startsWith("/j-driver/heavycargo/task/list") })
    }

    @Test
    fun theScanEntryOpensTheTaskClaimingScan() {
        // The scan entry opens ScanOrderActivity.
        showTab().findViewById<View>(R.id.scanOrderTv).performClick()
        assertEquals(ScanOrderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
