package com.evrario.mtms.modules.history

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.materials.upload.UploadMaterialsFragment
import com.evrario.mtms.modules.exception.ExceptionDetailActivity
import com.evrario.mtms.modules.orderdetail.OrderDetailActivity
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
import org.robolectric.shadows.ShadowToast
import stub.server.DriverServer
import java.io.File

/**
 * Escort history and its search against the stand-in driver server's data files.
 * Its own instrumentation config (not another class's) gives it its own sandbox, so NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.evrario.mtms.modules.history.fragment"])
class EscortHistoryTest {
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

    /** Lets the answers arrive, lays the screen out and reads the rows shown. */
    private fun rows(activity: Activity): List<View> {
        val until = System.currentTimeMillis() + 1_500
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2000)
        val list = activity.findViewById<ViewGroup>(R.id.ptrView).let { ptr -> (0 until ptr.childCount).map(ptr::getChildAt) }.filterIsInstance<RecyclerView>().first()
        return (0 until list.childCount).map(list::getChildAt).filter { it.findViewById<TextView>(R.id.tvTaskId) != null }
    }

    private fun rowIds(activity: Activity) = rows(activity).map { it.findViewById<TextView>(R.id.tvTaskId).text.toString() }

    @Test
    fun escortHistoryListsTheTasksAndASearchFindsOne() {
        val history = Robolectric.buildActivity(EscortHistoryOrderActivity::class.java).setup().get()
        assertEquals(listOf("T1001", "T1002"), rowIds(history))
        assertEquals("本月", history.findViewById<TextView>(R.id.tvTimeFilter).text.toString())

        val search = Robolectric.buildActivity(EscortSearchOrderActivity::class.java).setup().get()
        assertEquals(emptyList<String>(), rowIds(search))
        search.findViewById<EditText>(R.id.etInput).apply { setText(" ") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast())
        search.findViewById<EditText>(R.id.etInput).apply { setText("T1001") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("T1001"), rowIds(search))
        assertEquals(listOf("T1001", "T1002"), rowIds(history))
    }

    @Test
    fun aRowOpensItsDetailItsExceptionsAndItsMaterialsReturn() {
        val history = Robolectric.buildActivity(EscortHistoryOrderActivity::class.java).setup().get()
        val row = rows(history).first()
        val started = { shadowOf(history).nextStartedActivity }
        row.performClick()
        assertEquals(OrderDetailActivity::class.java.name, started().component?.className)
        row.findViewById<View>(R.id.tvLookException).performClick()
        assertEquals(ExceptionDetailActivity::class.java.name, started().component?.className)
        row.findViewById<View>(R.id.tvReturnMaterials).performClick()
        val materials = started()
        assertEquals(ContainerActivity::class.java.name, materials.component?.className)
        assertEquals(UploadMaterialsFragment::class.java.canonicalName, materials.getStringExtra("fragment_class_name"))
    }
}
