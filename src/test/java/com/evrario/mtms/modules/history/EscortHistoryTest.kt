/*
 * Checks the escort history and escort search screens against a DriverServer that is given a
 * temporary answers directory ahead of the shipped data files, so a file written there overrides
 * one path. rows waits a fixed 1.5 s while idling the main looper, lays the window out at
 * 1080x2000, and returns the RecyclerView children that carry a task id. rowIds reads those ids.
 * Before each test, the answers directory is deleted, so an override written in one test does not
 * reach the next.
 */
package com.evrario.mtms.modules.history

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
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
 * Escort history and its search against the stand-in driver server's data files.
 * Its own instrumentation config (not another class's) gives it its own sandbox, so NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.evrario.mtms.modules.history.fragment"])
class EscortHistoryTest {
    companion object {
        private val answers = Files.createTempDirectory("answers").toFile()
        private val server = DriverServer(0, answers, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", server.url())
        // Done before every test, so only files the current test writes can override the shipped
        // data.
        answers.deleteRecursively()
    }

    /** Lets the answers arrive, lays the screen out and reads the rows shown. */
    private fun rows(activity: Activity): List<View> {
        // A fixed wait rather than a condition: for 1.5 s the main looper is idled every 20 ms so
        // callbacks of arriving answers run; rows whose answer comes later are not in the result.
        val until = System.currentTimeMillis() + 1_500
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val root = activity.window.decorView
        // Without a measure and layout pass, a RecyclerView adds no child views, so the exact
        // 1080x2000 pass is what makes rows readable.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2000)
        // The list is not looked up by its own id but taken as the first RecyclerView among
        // ptrView's direct children.
        val list = activity.findViewById<ViewGroup>(R.id.ptrView).let { ptr -> (0 until ptr.childCount).map(ptr::getChildAt) }.filterIsInstance<RecyclerView>().first()
        // Only children holding tvTaskId count as rows, so any other child in the list is left
        // out.
        return (0 until list.childCount).map(list::getChildAt).filter { it.findViewById<TextView>(R.id.tvTaskId) != null }
    }

    private fun rowIds(activity: Activity) = rows(activity).map { it.findViewById<TextView>(R.id.tvTaskId).text.toString() }

    @Test
    fun escortHistoryListsTheTasksAndASearchFindsOne() {
        val history = Robolectric.buildActivity(EscortHistoryOrderActivity::class.java).setup().get()
        assertEquals(listOf("T1001", "T1002"), rowIds(history))
        // With no range picked, the time filter shows its default label.
        assertEquals("本月", history.findViewById<TextView>(R.id.tvTimeFilter).text.toString())

        val search = Robolectric.buildActivity(EscortSearchOrderActivity::class.java).setup().get()
        // The search screen lists nothing before a keyword is given.
        assertEquals(emptyList<String>(), rowIds(search))
        // A keyword of only a space is refused with a toast.
        search.findViewById<EditText>(R.id.etInput).apply { setText(" ") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast())
        search.findViewById<EditText>(R.id.etInput).apply { setText("T1001") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("T1001"), rowIds(search))
        // The search does not change the history screen built earlier, which still lists both
        // tasks.
        assertEquals(listOf("T1001", "T1002"), rowIds(history))
    }

    @Test
    fun aRowOpensItsDetailItsExceptionsAndItsMaterialsReturn() {
        val history = Robolectric.buildActivity(EscortHistoryOrderActivity::class.java).setup().get()
        val row = rows(history).first()
        // Each call pops the next recorded start, so each assertion sees the activity started by
        // the click just before it.
        val started = { shadowOf(history).nextStartedActivity }
        row.performClick()
        assertEquals(OrderDetailActivity::class.java.name, started().component?.className)
        row.findViewById<View>(R.id.tvLookException).performClick()
        assertEquals(ExceptionDetailActivity::class.java.name, started().component?.className)
        row.findViewById<View>(R.id.tvReturnMaterials).performClick()
        val materials = started()
        assertEquals(ContainerActivity::class.java.name, materials.component?.className)
        // Materials open in ContainerActivity, with the fragment to host named by its canonical
        // class name.
        assertEquals(UploadMaterialsFragment::class.java.canonicalName, materials.getStringExtra("fragment_class_name"))
    }

    @Test
    fun aNewRangeWhileMoreIsLoadingListsOnlyTheNewRangesFirstPage() {
        // Copies the shipped history answer with total_page set to 2, so the screen has a second
        // page to load.
        val shipped = File("stubs/server/data/j-driver/escort/history-task.json").readText().replace("\"total_page\": 1", "\"total_page\": 2")
        // The second page is the same answer with every id starting T100 turned into T200, so any
        // row from it would show up as T200x.
        File(answers, "j-driver/escort/history-task/page=2.json").apply { parentFile.mkdirs() }.writeText(shipped.replace("\"T100", "\"T200"))
        // The first page is overridden too, so that it announces two pages.
        File(answers, "j-driver/escort/history-task.json").writeText(shipped)
        val history = Robolectric.buildActivity(EscortHistoryOrderActivity::class.java).setup().get()
        assertEquals(listOf("T1001", "T1002"), rowIds(history))

        // Pull the list up to load the next page, and pick a new range before its answer comes.
        val ptr = history.findViewById<View>(R.id.ptrView)
        val before = server.requests.size
        // Down at y 1000, a small move, then up to y 500: a 500 px upward drag that pulls the
        // list's end up to ask for the next page.
        listOf(MotionEvent.ACTION_DOWN to 1000f, MotionEvent.ACTION_MOVE to 980f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_UP to 500f)
            .forEach { (action, y) -> ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 500f, y, 0)) }
        history.findViewById<View>(R.id.tvTimeFilter).performClick()
        val toPicker = shadowOf(history).nextStartedActivityForResult
        // The picked range (2026-06-01 to 2026-06-30) arrives while the second page may still be
        // loading.
        shadowOf(history).receiveResult(toPicker.intent, Activity.RESULT_OK, Intent().putExtra("start_date", "2026-06-01").putExtra("end_date", "2026-06-30"))
        // Only the two first-page rows are shown, with no T200x rows, so the late second page was
        // not added to the new range's list.
        assertEquals(listOf("T1001", "T1002"), rowIds(history))
        // Read under the list's own lock while the server adds to it; a page=2 request among those
        // since the drag shows that the second page was really asked for.
        assertTrue(synchronized(server.requests) { server.requests.drop(before).any { "page=2" in it.query.split("&") } })
    }
}
