/*
 * Opens OrderDetailActivity for each task type and status through the intent the app itself
 * builds, against a DriverServer. It then drives sliders, buttons, dialogs and follow-up pages,
 * and checks both the texts shown and the requests the server recorded. start replays that intent
 * and sets the activity up; shown waits until a title has text and joins the text of every visible
 * TextView. The answers directory is wiped before each test, so per-test JSON answers do not carry
 * over. The request log is shared across tests, so tests take its size before an action or search
 * it by path.
 */
package com.evrario.mtms.orderdetail

import android.Manifest
import android.app.Activity
import android.os.Looper
import com.evrario.mtms.awaitUntil
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.TextureMapView
import com.evrario.mtms.R
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.exception.ExceptionDetailActivity
import com.evrario.mtms.modules.exception.ExceptionUploadActivity
import com.evrario.mtms.modules.history.view.EscortDetailBottomView
import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import com.evrario.mtms.modules.myorders.ArriverCameraCaptureActivity
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.OrderDetailActivity
import com.evrario.mtms.modules.orderdetail.OrderLogActivity
import com.evrario.mtms.modules.orderdetail.OrderMapNodeActivity
import com.evrario.mtms.modules.orderdetail.SopKpiDialogFragment
import dev.center.config.mode.core.DeveloperMode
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
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import stub.server.DriverServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The task detail, opened as the tasks tab opens it, against the stand-in driver server. Its own
 * instrumentation config gives it its own sandbox, so NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.evrario.mtms.modules.orderdetail"])
class OrderDetailTest {
    companion object {
        /**
         * Starts empty. Tests write per-path JSON answers here for the cases they need.
         */
        private val answers = Files.createTempDirectory("answers").toFile()
        /**
         * Port 0 is passed, and the address actually used is read back through server.url() before
         * each test.
         */
        private val server = DriverServer(0, answers, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", server.url())
        // deleteRecursively also removes the directory itself, which is why every test that writes
        // an answer first calls parentFile.mkdirs().
        answers.deleteRecursively()
    }


    /**
     * Calling the app's own start with the application makes Robolectric record the exact intent
     * and extras. setup() then takes the activity through create, start, resume and visible. The
     * controller is returned so that tests can call recreate.
     */
    private fun start(code: String, status: DetailStatus, type: TaskType): ActivityController<OrderDetailActivity> {
        val app = RuntimeEnvironment.getApplication()
        OrderDetailActivity.start(app, code, status, type)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup()
    }

    /**
     * For tests that need only the activity, not its controller.
     */
    private fun open(code: String, status: DetailStatus, type: TaskType): OrderDetailActivity = start(code, status, type).get()

    /** Waits for the task's detail and reads the texts shown. */
    private fun shown(activity: OrderDetailActivity): String {
        // The title id differs between task layouts, so the first id that exists in the current
        // layout is used.
        val title = activity.findViewById<TextView?>(R.id.detailTitleTv) ?: activity.findViewById(R.id.tvTaskId)
            ?: activity.findViewById(R.id.idTv)
        // Text in the title is taken as the sign that the detail answer has been bound.
        awaitUntil { !title.text.isNullOrEmpty() }
        // Joining with newlines lets a check that contains \n match a label and value in
        // consecutive views, or a single view that holds a line break.
        return texts(activity.window.decorView).joinToString("\n")
    }

    /**
     * Depth-first walk in child order. A group that is not VISIBLE drops its whole subtree, and
     * only TextViews and their subclasses contribute text.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun eachKindOfTaskShowsTheServersDetail() {
        // Every row opens with code H2001, yet some rows expect T1001, Z3002 or Z3003. The ids
        // checked therefore come from the server's answer for that type and status, not from the
        // code passed in.
        val expected = listOf(
            Triple(DetailStatus.UnBegin, TaskType.Transfer, listOf("任务ID H2001", "天津武清分拨中心", "右滑开始服务")),
            Triple(DetailStatus.UnBegin, TaskType.CityDelivery, listOf("T1001", "纸箱", "轻拿轻放", "右滑到仓")),
            Triple(DetailStatus.Progress, TaskType.HeavyCargo, listOf("Z3002", "010W", "北京海淀网点", "06-17 10:00", "李经理 13800000002")),
            Triple(DetailStatus.Completed, TaskType.HeavyCargo, listOf("Z3003", "货物破损", "卸货时间\n06-17 12:00", "该任务由顺达供应商为您结算", "查看日志")),
            Triple(DetailStatus.Progress, TaskType.CityDelivery, listOf("下一站：北京朝阳分拨中心", "右滑签到", "货物破损")),
            Triple(DetailStatus.Completed, TaskType.Transfer, listOf("状态：已完成", "运费：800.00元")),
            Triple(DetailStatus.Completed, TaskType.CityDelivery, listOf("T1001", "300.00元", "胶框 2个", "保温箱 1个", "保温箱未返还", "胶框 1个", "返还物料"))
        )
        for ((status, type, texts) in expected) {
            val text = shown(open("H2001", status, type))
            // The message carries the whole page text, so a failure shows what was actually on
            // screen.
            texts.forEach { assertTrue("$status $type: $text", text.contains(it)) }
        }
    }

    @Test
    fun aRecreatedDetailShowsOnePage() {
        val detail = start("H2001", DetailStatus.UnBegin, TaskType.Transfer)
        shown(detail.get())
        detail.recreate()
        // Exactly one fragment may sit in layout_content after recreate. The activity must not add
        // a second fragment on top of the one the fragment manager restores.
        assertEquals(1, detail.get().supportFragmentManager.fragments.count { it.id == R.id.layout_content })
    }

    @Test
    fun beginningTheServiceReachesTheServerAndShowsTheTaskInProgress() {
        val activity = open("H2001", DetailStatus.UnBegin, TaskType.Transfer)
        shown(activity)
        activity.findViewById<TextView>(R.id.detailActionBtn).performClick()
        // The click is expected to post task/execute and then query the current task. The index
        // check requires execute to be the request directly before the first driver/task/current.
        awaitUntil { server.requests.any { it.path == "/driver/task/current" } }
        val paths = server.requests.map { it.path }
        assertEquals("/j-driver/task/execute", paths[paths.indexOf("/driver/task/current") - 1])
        assertTrue(server.requests.last { it.path == "/j-driver/task/execute" }.body.contains("\"task_code\":\"H2001\""))
        // Waits for the info text to change to the in-progress wording that the next line asserts.
        awaitUntil { activity.findViewById<TextView>(R.id.detailInfoTv).text.contains("当前站点") }
        assertTrue(activity.findViewById<TextView>(R.id.detailInfoTv).text.contains("当前站点"))
    }

    @Test
    fun theLogListsItsRowsAndOneOpensOnTheMap() {
        val detail = open("T1001", DetailStatus.Completed, TaskType.CityDelivery)
        shown(detail)
        detail.findViewById<TextView>(R.id.lookLogTv).performClick()
        // lookLogTv starts OrderLogActivity, which is built here from the intent the click
        // recorded.
        val log = Robolectric.buildActivity(OrderLogActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val list = log.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The test waits for both the adapter count and the laid-out children, because the adapter
        // can fill before the RecyclerView has created any rows.
        awaitUntil { (list.adapter?.itemCount ?: 0) == 2 && list.childCount == 2 }
        // An explicit measure and layout at 1080 by 1920 makes the list bind its rows before they
        // are read.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        assertEquals("/j-driver/escort/history-task/T1001/operation-log", server.requests.last().path)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("create", "arrive"), rows.map { it.findViewById<TextView>(R.id.tvNodeName).text.toString() })
        assertEquals("北京市海淀区中关村大街1号", rows[1].findViewById<TextView>(R.id.tvDesc).text.toString())
        // Tapping the location of the second row starts OrderMapNodeActivity.
        rows[1].findViewById<TextView>(R.id.tvLocation).performClick()
        val map = Robolectric.buildActivity(OrderMapNodeActivity::class.java, shadowOf(log).nextStartedActivity).setup()
        // This is a local function so that it reads the map again after recreate, when map.get()
        // returns the new activity.
        fun markers() = map.get().findViewById<TextureMapView>(R.id.mapView).map.mapScreenMarkers.map { it.position.latitude }
        // Two markers are expected, compared by latitude in map order.
        assertEquals(listOf(39.9219, 39.9289), markers())
        // A turned screen shows the same points again.
        map.recreate()
        assertEquals(listOf(39.9219, 39.9289), markers())
    }

    @Test
    fun theSopAndKpiOpenInTheirDialog() {
        val detail = open("T1001", DetailStatus.UnBegin, TaskType.CityDelivery)
        shown(detail)
        detail.findViewById<TextView>(R.id.taskTv).performClick()
        // Idling the main looper commits the pending dialog transaction, so findFragmentByTag can
        // find the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = detail.supportFragmentManager.findFragmentByTag("SopKpiDialogFragment") as SopKpiDialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvList)
        // The list is measured and laid out on every call because switching tabs rebinds it.
        fun firstRow(): String {
            list.measure(1080, 1920)
            list.layout(0, 0, 1080, 1920)
            return list.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString()
        }
        assertEquals("到仓签到", firstRow())
        // The KPI tab swaps the list content and the sign text checked below.
        dialog.requireView().findViewById<TextView>(R.id.kpiTabTv).performClick()
        assertEquals("准时率", firstRow())
        assertEquals("加意向", dialog.requireView().findViewById<TextView>(R.id.signTv).text.toString())
    }

    @Test
    fun turnedScreensCloseTheDialogsThatLostTheirLists() {
        val unBegun = start("T1001", DetailStatus.UnBegin, TaskType.CityDelivery)
        shown(unBegun.get())
        // Opens the SOP/KPI dialog on the detail that has not begun.
        unBegun.get().findViewById<TextView>(R.id.taskTv).performClick()
        val completed = open("T1001", DetailStatus.Completed, TaskType.CityDelivery)
        shown(completed)
        completed.findViewById<TextView>(R.id.returnMaterialsTv).performClick()
        val page = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(completed).nextStartedActivity).setup()
        // Opens the count dialog of the first material card on the return page.
        page.get().findViewById<ViewGroup>(R.id.materialsCardsLl).getChildAt(0).findViewById<View>(R.id.emptyContentCl).performClick()
        // Each screen must show exactly one DialogFragment before recreate and none after it.
        for (screen in listOf(unBegun, page)) {
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is DialogFragment })
            screen.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, screen.get().supportFragmentManager.fragments.count { it is DialogFragment })
        }
    }

    @Test
    fun slidingToTheWarehouseArrivesAndShowsTheTaskInProgress() {
        val detail = open("T1001", DetailStatus.UnBegin, TaskType.CityDelivery)
        shown(detail)
        // The slider is the first child of its wrapper. A size of 1000 by 100 lets a press at x 10
        // and a release at x 900, 100 ms later, cross most of its width.
        val slider = detail.findViewById<ViewGroup>(R.id.sliderBtnWrapper).getChildAt(0)
        slider.measure(1000, 100); slider.layout(0, 0, 1000, 100)
        val t = android.os.SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10f, 50f, 0))
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 900f, 50f, 0))
        // The arrival request is awaited by path, because other requests may arrive before it.
        awaitUntil { server.requests.any { it.path == "/j-driver/escort/task/arrival/T1001" } }
        val paths = server.requests.map { it.path }
        // The face-check query must be the request directly before arrival.
        assertEquals("/j-driver/faceRecognition/getCheckFaceByTaskId", paths[paths.indexOf("/j-driver/escort/task/arrival/T1001") - 1])
        awaitUntil { detail.findViewById<TextView?>(R.id.detailInfoTv)?.text?.contains("下一站") == true }
        assertTrue(shown(detail).contains("右滑签到"))
    }

    @Test
    fun aMatchedArrivalPhotoArrivesAndTheDetailIsReadAgain() {
        // A checkFace of true sends the slide through the camera instead of straight to arrival.
        File(answers, "j-driver/faceRecognition/getCheckFaceByTaskId.json").apply { parentFile.mkdirs() }
            .writeText("""{"errno":0,"errmsg":"","servertime":1,"result":{"checkFace":true}}""")
        val detail = open("T1001", DetailStatus.UnBegin, TaskType.CityDelivery)
        shown(detail)
        // Drains any activities for result that were started while the page opened, so the next
        // one recorded is the one the slide starts.
        while (shadowOf(detail).nextStartedActivityForResult != null) continue
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the other slide's fast-click guard (ClickUtils)
        val slider = detail.findViewById<ViewGroup>(R.id.sliderBtnWrapper).getChildAt(0)
        slider.measure(1000, 100); slider.layout(0, 0, 1000, 100)
        val t = android.os.SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10f, 50f, 0))
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 900f, 50f, 0))
        // Waits until the slide has started its activity for result.
        awaitUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        val photo = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(ArriverCameraCaptureActivity::class.java.name, photo.component?.className)
        // The log size is taken here so that only requests caused by the result are inspected.
        val before = server.requests.size
        // Returns RESULT_OK with no data intent for the camera request.
        shadowOf(detail).receiveResult(photo, Activity.RESULT_OK, null)
        awaitUntil { detail.findViewById<TextView?>(R.id.detailInfoTv)?.text?.contains("下一站") == true }
        val paths = server.requests.drop(before).map { it.path }
        // Arrival must be the first request after the result, and a processing request for the
        // task must follow somewhere after it.
        assertEquals(paths.toString(), 0, paths.indexOf("/j-driver/escort/task/arrival/T1001"))
        assertTrue(paths.toString(), paths.contains("/j-driver/escort/task/processing/T1001"))
    }

    @Test
    fun aFaceCheckResultTheServerRefusesIsShown() {
        // Three answers are set: the face check is required, the verify info asks for a first
        // check, and saving the face result fails with errno 1 and a message.
        listOf(
            "getCheckFaceByTaskId" to """{"errno":0,"errmsg":"","servertime":1,"result":{"checkFace":true}}""",
            "getFaceAuthVerifyInfo" to """{"errno":0,"errmsg":"","servertime":1,"result":{"checkFirst":true,"getFaceIdResVo":{}}}""",
            "saveFaceInfo" to """{"errno":1,"errmsg":"人脸核验结果保存失败","servertime":1,"result":null}"""
        ).forEach { (name, json) -> File(answers, "j-driver/faceRecognition/$name.json").apply { parentFile.mkdirs() }.writeText(json) }
        val detail = open("T1001", DetailStatus.UnBegin, TaskType.CityDelivery)
        shown(detail)
        val before = server.requests.size
        // The arrival slide's next step, called as it is so as not to touch its fast-slide guard (ClickUtils).
        detail.findViewById<EscortDetailBottomView>(R.id.escortBottomView).checkFaceVerifyRequired(detail, "T1001")
        // The save's errmsg is expected to reach the user as a toast.
        awaitUntil { ShadowToast.getTextOfLatestToast() == "人脸核验结果保存失败" }
        assertEquals("人脸核验结果保存失败", ShadowToast.getTextOfLatestToast())
        // Read while holding the list's monitor, because the server may still be appending. No
        // arrival request may follow the failed save.
        assertTrue(synchronized(server.requests) { server.requests.drop(before).none { it.path == "/j-driver/escort/task/arrival/T1001" } })
    }

    @Test
    fun aHeavyCargoSlideReachesTheServerAndTheDetailIsReadAgain() {
        // The privacy policy is confirmed before the detail opens.
        PrivacyPolicyManager().confirm()
        val detail = open("Z3002", DetailStatus.Progress, TaskType.HeavyCargo)
        shown(detail)
        // The heavy-cargo layout holds its slider in sliderBtnLl instead of sliderBtnWrapper.
        val slider = detail.findViewById<ViewGroup>(R.id.sliderBtnLl).getChildAt(0)
        slider.measure(1000, 100); slider.layout(0, 0, 1000, 100)
        val t = android.os.SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10f, 50f, 0))
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 900f, 50f, 0))
        // This is a lambda, so each call reads the current log.
        val paths = { server.requests.map { it.path } }
        // The start request must be present, and a detail read must come after the first start.
        // For example, start at index 5 with the last detail read at 7 passes, while a log whose
        // only detail read is at 3 fails.
        val readAgain = { paths().indexOf("/j-driver/heavycargo/task/start/Z3002") in 0 until paths().lastIndexOf("/j-driver/heavycargo/task/list/detail/Z3002") }
        awaitUntil(done = readAgain)
        assertTrue(paths().toString(), readAgain())
    }

    @Test
    fun theEscortDetailShowsItsRoute() {
        val detail = open("T1001", DetailStatus.Completed, TaskType.CityDelivery)
        shown(detail)
        detail.findViewById<TextView>(R.id.lookMapTv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The route dialog is found by its tag after the looper has committed it.
        val route = detail.supportFragmentManager.findFragmentByTag("UnBeginOrderTaskRouterDialogFragment") as DialogFragment
        val rows = (route.dialog as AlertDialog).listView.adapter
        // Each row is its number, the station name, two spaces and the time.
        assertEquals(listOf("1. 北京朝阳分拨中心  09:00", "2. 北京海淀网点  10:00"), (0 until rows.count).map { rows.getItem(it).toString() })
    }

    @Test
    fun theExceptionButtonLeadsToTheReports() {
        val cityDelivery = open("T1001", DetailStatus.Progress, TaskType.CityDelivery)
        shown(cityDelivery)
        cityDelivery.findViewById<TextView>(R.id.detailExceptionBtn).performClick()
        val list = shadowOf(cityDelivery).nextStartedActivity
        assertEquals(ExceptionDetailActivity::class.java.name, list.component?.className)
        // A city-delivery task in progress opens the exception list with its code. The default of
        // false makes a missing canReportError extra fail the check.
        assertEquals("T1001" to true, list.getStringExtra("taskCode") to list.getBooleanExtra("canReportError", false))

        val transfer = open("H2001", DetailStatus.Progress, TaskType.Transfer)
        shown(transfer)
        transfer.findViewById<TextView>(R.id.detailExceptionBtn).performClick()
        // A transfer task goes straight to the upload screen instead.
        assertEquals(ExceptionUploadActivity::class.java.name, shadowOf(transfer).nextStartedActivity.component?.className)
    }

    @Test
    fun materialsAreCountedPhotographedAndGivenBack() {
        // Camera permission is granted up front, so taking photos does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val detail = open("T1001", DetailStatus.Completed, TaskType.CityDelivery)
        shown(detail)
        detail.findViewById<TextView>(R.id.returnMaterialsTv).performClick()
        val page = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val submit = page.findViewById<View>(R.id.materialsSubmitBtn)
        // Submitting before any count is entered is refused with a toast, and the card type text
        // is checked next.
        submit.performClick()
        assertEquals("返还数量与上报数量不一致", ShadowToast.getTextOfLatestToast())
        assertEquals("未返还胶框", page.findViewById<TextView>(R.id.typeTv).text.toString())

        // Each material reported is counted in its dialog (a count under 1 is refused) and photographed.
        val cards = page.findViewById<ViewGroup>(R.id.materialsCardsLl).let { ll -> (0 until ll.childCount).map(ll::getChildAt) }
        // The cards are paired in order with counts 2 and 1. index is used to wait for the
        // matching number of image uploads.
        cards.zip(listOf("2", "1")).forEachIndexed { index, (card, number) ->
            card.findViewById<View>(R.id.emptyContentCl).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val count = page.supportFragmentManager.findFragmentByTag("MaterialsNumInputDialog") as DialogFragment
            val input = count.dialog!!.findViewById<EditText>(android.R.id.edit)
            val confirm = (count.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            // A count of 0 is refused with a toast and the dialog stays open, so the same confirm
            // button is clicked again with the real count.
            input.setText("0")
            confirm.performClick()
            assertEquals("请输入数量", ShadowToast.getTextOfLatestToast())
            input.setText(number)
            confirm.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Takes a photo, then confirms it with tvDone, which starts the upload for this card.
            page.findViewById<View>(R.id.btnTakePic).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            page.findViewById<View>(R.id.tvDone).performClick()
            // The condition needs more than index image requests in the log and this card's
            // progress text to be gone. For example, the second card (index 1) needs at least two
            // uploads.
            awaitUntil { server.requests.count { it.path == "/j-driver/image" } > index && card.findViewById<TextView>(R.id.picProgressTv).visibility == View.GONE }
        }

        // The count steps down to 1 at least and back up; a count off the report is refused.
        val first = cards[0]
        // Minus takes the first card from 2 to 1, where minus becomes disabled so the count cannot
        // drop below 1.
        first.findViewById<View>(R.id.minusIv).performClick()
        assertEquals("1" to false, first.findViewById<TextView>(R.id.materialNumTv).text.toString() to first.findViewById<View>(R.id.minusIv).isEnabled)
        // A count of 1 against a reported 2 is refused.
        submit.performClick()
        assertEquals("返还数量与上报数量不一致", ShadowToast.getTextOfLatestToast())
        // Plus brings the count back to 2, so this submit is accepted and the page finishes.
        first.findViewById<View>(R.id.addIv).performClick()
        submit.performClick()
        awaitUntil { page.isFinishing }
        val sent = server.requests.last { it.path == "/j-driver/escort/history-task/T1001/materiel-return" }.body
        // The return body must hold both material counts and the uploaded photo name.
        assertTrue(sent, sent.contains("\"plastic_frame\":{\"count\":2") && sent.contains("\"cooler_box\":{\"count\":1") && sent.contains("photo.jpg"))
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun materialsWhosePhotosFailedToUploadAreNotGivenBack() {
        // Every image upload is answered with errno 1.
        File(answers, "j-driver/image.json").apply { parentFile.mkdirs() }
            .writeText("""{"errno":1,"errmsg":"图片上传失败","servertime":0,"result":null}""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val detail = open("T1001", DetailStatus.Completed, TaskType.CityDelivery)
        shown(detail)
        detail.findViewById<TextView>(R.id.returnMaterialsTv).performClick()
        val page = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val cards = page.findViewById<ViewGroup>(R.id.materialsCardsLl).let { ll -> (0 until ll.childCount).map(ll::getChildAt) }
        cards.zip(listOf("2", "1")).forEach { (card, number) ->
            card.findViewById<View>(R.id.emptyContentCl).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val count = page.supportFragmentManager.findFragmentByTag("MaterialsNumInputDialog") as DialogFragment
            count.dialog!!.findViewById<EditText>(android.R.id.edit).setText(number)
            (count.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            page.findViewById<View>(R.id.btnTakePic).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            page.findViewById<View>(R.id.tvDone).performClick()
            // The safe call turns a missing view into the text "null", so the wait keeps polling
            // until the failure text is shown.
            awaitUntil { card.findViewById<TextView?>(R.id.picProgressTv)?.text.toString() == "上传失败" }
        }

        // The log size is taken before submitting, so the check can show that submitting sent
        // nothing.
        val sent = server.requests.size
        page.findViewById<View>(R.id.materialsSubmitBtn).performClick()
        // Because photos failed to upload, submitting is refused with a toast and no request
        // reaches the server.
        assertEquals("请拍照上传物料照片", ShadowToast.getTextOfLatestToast())
        assertEquals(sent, server.requests.size)
    }
}
