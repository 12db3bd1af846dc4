package com.evrario.mtms.orderdetail

import android.os.Looper
import com.evrario.mtms.awaitUntil
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.TextureMapView
import com.evrario.mtms.R
import com.evrario.mtms.model.TaskType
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
import org.robolectric.annotation.Config
import stub.server.DriverServer
import java.io.File

/**
 * The task detail, opened as the tasks tab opens it, against the stand-in driver server. Its own
 * instrumentation config gives it its own sandbox, so NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.evrario.mtms.modules.orderdetail"])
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


    private fun open(code: String, status: DetailStatus, type: TaskType): OrderDetailActivity {
        val app = RuntimeEnvironment.getApplication()
        OrderDetailActivity.start(app, code, status, type)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
    }

    private fun shown(activity: OrderDetailActivity): String {
        val title = activity.findViewById<TextView>(R.id.detailTitleTv)
        awaitUntil { !title.text.isNullOrEmpty() }
        val exception = activity.findViewById<View>(R.id.detailExceptionView)
        return "${title.text}\n${activity.findViewById<TextView>(R.id.detailInfoTv).text}\n" +
            activity.findViewById<TextView>(R.id.detailActionBtn).text +
            if (exception.visibility == View.VISIBLE) "\n" + exception.findViewById<TextView>(R.id.typeTv).text else ""
    }

    @Test
    fun eachKindOfTaskShowsTheServersDetail() {
        val expected = listOf(
            Triple(DetailStatus.UnBegin, TaskType.Transfer, listOf("任务ID H2001", "天津武清分拨中心", "右滑开始服务")),
            Triple(DetailStatus.UnBegin, TaskType.CityDelivery, listOf("任务ID T1001", "北京海淀网点", "右滑到仓")),
            Triple(DetailStatus.Progress, TaskType.HeavyCargo, listOf("当前站点：天津武清分拨中心", "联系人：李经理")),
            Triple(DetailStatus.Progress, TaskType.CityDelivery, listOf("下一站：北京朝阳分拨中心", "右滑签到", "货物破损")),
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

    @Test
    fun theLogListsItsRowsAndOneOpensOnTheMap() {
        val detail = open("T1001", DetailStatus.Completed, TaskType.CityDelivery)
        shown(detail)
        detail.findViewById<TextView>(R.id.detailLogBtn).performClick()
        val log = Robolectric.buildActivity(OrderLogActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val list = log.findViewById<RecyclerView>(R.id.mRecyclerView)
        awaitUntil { (list.adapter?.itemCount ?: 0) == 2 && list.childCount == 2 }
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        assertEquals("/j-driver/escort/history-task/T1001/operation-log", server.requests.last().path)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("create", "arrive"), rows.map { it.findViewById<TextView>(R.id.tvNodeName).text.toString() })
        assertEquals("北京市海淀区中关村大街1号", rows[1].findViewById<TextView>(R.id.tvDesc).text.toString())
        rows[1].findViewById<TextView>(R.id.tvLocation).performClick()
        val map = Robolectric.buildActivity(OrderMapNodeActivity::class.java, shadowOf(log).nextStartedActivity).setup().get()
        val markers = map.findViewById<TextureMapView>(R.id.mapView).map.mapScreenMarkers
        assertEquals(listOf(39.9219, 39.9289), markers.map { it.position.latitude })
    }

    @Test
    fun theSopAndKpiOpenInTheirDialog() {
        val detail = open("T1001", DetailStatus.UnBegin, TaskType.CityDelivery)
        shown(detail)
        detail.findViewById<TextView>(R.id.detailSopKpiBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = detail.supportFragmentManager.fragments.first().childFragmentManager
            .findFragmentByTag("SopKpiDialogFragment") as SopKpiDialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvList)
        fun firstRow(): String {
            list.measure(1080, 1920)
            list.layout(0, 0, 1080, 1920)
            return list.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString()
        }
        assertEquals("到仓签到", firstRow())
        dialog.requireView().findViewById<TextView>(R.id.kpiTabTv).performClick()
        assertEquals("准时率", firstRow())
        assertEquals("加意向", dialog.requireView().findViewById<TextView>(R.id.signTv).text.toString())
    }
}
