package com.evrario.mtms.orderdetail

import android.os.Looper
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.OrderDetailActivity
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
import org.robolectric.annotation.Config
import stub.server.DriverServer
import java.io.File

/** The task detail, opened as the tasks tab opens it, against the stand-in driver server. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server"])
class OrderDetailTest {
    companion object {
        private val server = DriverServer(0, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", server.url())
    }

    private fun awaitUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun open(code: String, status: DetailStatus, type: TaskType): OrderDetailActivity {
        val app = RuntimeEnvironment.getApplication()
        OrderDetailActivity.start(app, code, status, type)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
    }

    private fun shown(activity: OrderDetailActivity): String {
        val title = activity.findViewById<TextView>(R.id.detailTitleTv)
        awaitUntil { !title.text.isNullOrEmpty() }
        return "${title.text}\n${activity.findViewById<TextView>(R.id.detailInfoTv).text}\n" +
            activity.findViewById<TextView>(R.id.detailActionBtn).text
    }

    @Test
    fun eachKindOfTaskShowsTheServersDetail() {
        val expected = listOf(
            Triple(DetailStatus.UnBegin, TaskType.Transfer, listOf("任务ID H2001", "天津武清分拨中心", "右滑开始服务")),
            Triple(DetailStatus.UnBegin, TaskType.CityDelivery, listOf("任务ID T1001", "北京海淀网点", "右滑到仓")),
            Triple(DetailStatus.Progress, TaskType.HeavyCargo, listOf("当前站点：天津武清分拨中心", "联系人：李经理")),
            Triple(DetailStatus.Progress, TaskType.CityDelivery, listOf("下一站：北京朝阳分拨中心", "右滑签到")),
            Triple(DetailStatus.Completed, TaskType.Transfer, listOf("状态：已完成", "运费：800.00元")),
            Triple(DetailStatus.Completed, TaskType.CityDelivery, listOf("任务ID T1001", "状态：已完成"))
        )
        for ((status, type, texts) in expected) {
            val text = shown(open("H2001", status, type))
            texts.forEach { assertTrue("$status $type: $text", text.contains(it)) }
        }
    }

    @Test
    fun beginningTheServiceReachesTheServerAndShowsTheTaskInProgress() {
        val activity = open("H2001", DetailStatus.UnBegin, TaskType.Transfer)
        shown(activity)
        activity.findViewById<TextView>(R.id.detailActionBtn).performClick()
        awaitUntil { server.requests.any { it.path == "/driver/task/current" } }
        val paths = server.requests.map { it.path }
        assertEquals("/j-driver/task/execute", paths[paths.indexOf("/driver/task/current") - 1])
        assertTrue(server.requests.last { it.path == "/j-driver/task/execute" }.body.contains("\"task_code\":\"H2001\""))
        awaitUntil { activity.findViewById<TextView>(R.id.detailInfoTv).text.contains("当前站点") }
        assertTrue(activity.findViewById<TextView>(R.id.detailInfoTv).text.contains("当前站点"))
    }
}
