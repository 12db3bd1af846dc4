package com.evrario.mtms.modules.myorders

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R
import com.evrario.mtms.model.TaskType
import com.sun.net.httpserver.HttpServer
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
    }

    private fun showTab(): Pair<MyOrdersFragment, View> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MyOrdersFragment()
        fragment.presetStatus(DetailStatus.UnBegin, TaskType.CityDelivery.ordinal)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment to fragment.requireView()
    }

    /** Lets the list answer arrive and the list lay out. */
    private fun settle(view: View) {
        val until = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 2000)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun listsTheCityDeliveryTasksNotBegun() {
        val (_, view) = showTab()
        settle(view)
        val list = view.findViewById<RecyclerView>(R.id.orderListRv)
        assertEquals(2, list.childCount)
        assertEquals(listOf("南山仓", "福田站"), texts(list.getChildAt(0)).filter { it.endsWith("仓") || it.endsWith("站") })
        assertEquals("1个途经点", list.getChildAt(1).findViewById<TextView>(R.id.nodeDescTv).text)
        assertEquals("2", view.findViewById<TextView>(R.id.unBeginDotTv).text)
    }

    @Test
    fun anEmptyListShowsTheEmptyView() {
        answers["/j-driver/escort/task/todo"] = """{"todo_num":0,"list":[]}"""
        val (_, view) = showTab()
        settle(view)
        val list = view.findViewById<RecyclerView>(R.id.orderListRv)
        assertEquals(1, list.childCount)
        assertEquals("暂无任务", (list.getChildAt(0) as TextView).text)
    }
}
