package com.evrario.mtms.modules.myorders

import android.graphics.Typeface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R
import com.evrario.mtms.model.TaskType
import com.sun.net.httpserver.HttpServer
import dev.center.config.mode.core.DeveloperMode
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
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * The tasks tab in a plain activity, against a server on this machine that answers each list path
 * with [answers] (the stand-in server, stubs/server, is not in this worktree yet).
 * Its own instrumentation config gives it its own sandbox, so NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.evrario.mtms.modules.myorders"])
class MyOrdersFragmentTest {
    companion object {
        private val answers = mutableMapOf<String, String>()
        val requests = mutableListOf<String>()
        private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val body = exchange.requestBody.readBytes().decodeToString()
                val request = "${exchange.requestURI.path} ${exchange.requestURI.rawQuery ?: ""}$body"
                requests.add(request)
                val result = answers.entries.firstOrNull { request.startsWith(it.key) }?.value ?: "null"
                val bytes = """{"errno":0,"errmsg":"","servertime":1,"result":$result}""".toByteArray()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop(0)
    }

    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", "http://127.0.0.1:${server.address.port}")
        answers.clear()
        answers["/j-driver/escort/task/todo"] = """{"todo_num":2,"list":[
            {"task_id":"C1","total_weight":"12","stops":[{"node":"南山仓"},{"node":"福田站"}]},
            {"task_id":"C2","total_weight":"8","stops":[{"node":"宝安仓"},{"node":"中转点"},{"node":"罗湖站"}]}]}"""
        answers["/driver/task/list"] = """{"todo_num":2,"list":[
            {"task_code":"T1","distance":12500,"start_distance":800,"nodes":[{"city":"深圳","ext_info":{"address":"南山仓"}},{"city":"广州","ext_info":{"address":"白云站"}}]},
            {"task_code":"T2","distance":3000,"start_distance":2500,"nodes":[{"city":"深圳","ext_info":{"address":"宝安仓"}},{"city":"东莞","ext_info":{"address":"中转点"}},{"city":"惠州","ext_info":{"address":"惠城站"}}]}]}"""
    }

    private fun showTab(type: TaskType = TaskType.CityDelivery): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MyOrdersFragment()
        fragment.presetStatus(DetailStatus.UnBegin, type.ordinal)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /** Lets the answers arrive (until 700 ms pass with no new request, at most 3 s) and the list lay out. */
    private fun settle(view: View) {
        val start = System.currentTimeMillis()
        var asked = requests.size
        var lastRequest = start
        while (System.currentTimeMillis() - start < 3_000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            if (requests.size != asked) lastRequest = System.currentTimeMillis().also { asked = requests.size }
            if (lastRequest > start && System.currentTimeMillis() - lastRequest > 700) break
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 2000)
    }

    private fun list(view: View): RecyclerView =
        view.findViewById<ViewGroup>(R.id.ptrView).let { ptr -> (0 until ptr.childCount).map { ptr.getChildAt(it) }.first { it is RecyclerView } as RecyclerView }

    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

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
        assertEquals(2, list.childCount)
        assertEquals(listOf("南山仓", "福田站"), texts(list.getChildAt(0)).filter { it.endsWith("仓") || it.endsWith("站") })
        assertEquals("1个途经点", list.getChildAt(1).findViewById<TextView>(R.id.nodeDescTv).text)
        assertEquals("2", view.findViewById<TextView>(R.id.unBeginDotTv).text)
    }

    @Test
    fun anEmptyListShowsTheEmptyView() {
        answers["/j-driver/escort/task/todo"] = """{"todo_num":0,"list":[]}"""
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
        assertEquals(listOf("任务：T2", "2.5km", "深圳", "宝安仓", "1个途经点", "惠州", "惠城站"), second.take(7))
        assertEquals("右滑开始服务", second.last())
        assertTrue(requests.last().let { it.startsWith("/driver/task/list") && "state=1" in it })
    }

    @Test
    fun theStatusAndTypeTabsSwitchTheList() {
        val view = showTab()
        settle(view)
        val list = list(view)
        view.findViewById<TextView>(R.id.progressTv).performClick()
        settle(view)
        assertEquals(Typeface.BOLD, view.findViewById<TextView>(R.id.progressTv).typeface.style)
        assertEquals(Typeface.NORMAL, view.findViewById<TextView>(R.id.unBeginTv).typeface.style)
        assertEquals("暂无任务", (list.getChildAt(0) as TextView).text)
        view.findViewById<TextView>(R.id.unBeginTv).performClick()
        view.findViewById<TextView>(R.id.transferTypeTv).performClick()
        settle(view)
        assertEquals("任务：T1", texts(list.getChildAt(0)).first())
    }

    @Test
    fun pullingTheListDownListsTheTasksAgain() {
        val view = showTab()
        settle(view)
        val asked = requests.size
        val ptr = view.findViewById<View>(R.id.ptrView)
        touch(ptr, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(ptr, MotionEvent.ACTION_MOVE, 100f, 300f)
        touch(ptr, MotionEvent.ACTION_MOVE, 100f, 900f)
        touch(ptr, MotionEvent.ACTION_UP, 100f, 900f)
        settle(view)
        assertEquals(asked + 1, requests.size)
        assertTrue(requests.last().startsWith("/j-driver/escort/task/todo"))
        assertEquals(2, list(view).childCount)
    }

    @Test
    fun slidingATransferCardStartsItsService() {
        answers["/j-driver/task/execute"] = """{"success":true}"""
        val view = showTab(TaskType.Transfer)
        settle(view)
        val slider = list(view).getChildAt(0).findViewById<ViewGroup>(R.id.sliderBtnWrapper).getChildAt(0)
        touch(slider, MotionEvent.ACTION_DOWN, 0f, 10f)
        touch(slider, MotionEvent.ACTION_UP, slider.width.toFloat(), 10f)
        settle(view)
        assertTrue(requests.any { it.startsWith("/j-driver/task/execute") && "T1" in it })
        assertTrue(requests.last().startsWith("/driver/task/list"))
    }
}
