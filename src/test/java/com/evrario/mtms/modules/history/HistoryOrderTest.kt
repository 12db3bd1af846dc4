/*
 * Runs the history screen, its search, its date picker and the month picker against a DriverServer
 * serving the shipped data files. settle waits a fixed 1.5 s, idling the main looper, and then
 * lays the window out so that lists have child views. rowCodes then reads each row's tvTaskCode.
 * The pickers are also built alone with the extras they would be opened with, and their result
 * intents are read; one test hands such a result back to the history screen and checks the
 * narrowed list.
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
import com.evrario.mtms.lifecycle.storage.KeyValueStore
import com.evrario.mtms.modules.monthpicker.MonthPickerActivity
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * History, search and the pickers against the stand-in driver server's data files.
 * Its own instrumentation config (not another class's) gives it its own sandbox, so NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.evrario.mtms.modules.history"])
class HistoryOrderTest {
    companion object {
        private val server = DriverServer(0, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun pointTheAppAtTheServer() {
        // Runs before every test, so screens built in it ask this server.
        DeveloperMode.putString("url", server.url())
    }

    /** Lets the answers arrive, then lays the screen out. */
    private fun settle(activity: Activity) {
        // Answers arriving within 1.5 s are handled by idling the main looper every 20 ms;
        // anything slower is missed.
        val until = System.currentTimeMillis() + 1_500
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val root = activity.window.decorView
        // The 1080x2000 exact measure and layout makes RecyclerViews create their children and
        // gives views real sizes, which the month picker tap relies on.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2000)
    }

    /**
     * Depth-first collection of the text of every shown TextView; one that is hidden, or under a
     * hidden parent, adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A listId of 0 means the first RecyclerView among ptrView's children; any other id names the
     * list directly.
     */
    private fun rowCodes(activity: Activity, listId: Int = 0): List<String> {
        val list = if (listId != 0) activity.findViewById(listId) else
            activity.findViewById<ViewGroup>(R.id.ptrView).let { ptr -> (0 until ptr.childCount).map(ptr::getChildAt) }.filterIsInstance<RecyclerView>().first()
        // Every child must hold a tvTaskCode view, since the code reads its text without a check.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTaskCode).text.toString() }
    }

    @Test
    fun historyListsTheOrdersAndSwitchesTabs() {
        val activity = Robolectric.buildActivity(HistoryOrderActivity::class.java).setup().get()
        settle(activity)
        assertEquals(listOf("H1001", "H1002", "H1003"), rowCodes(activity))
        // The all tab's label carries the count of orders, here 3.
        assertEquals("全部(3)", activity.findViewById<TextView>(R.id.tvAll).text.toString())
        assertEquals("本月", activity.findViewById<TextView>(R.id.tvTimeFilter).text.toString())

        activity.findViewById<View>(R.id.tvCompleted).performClick()
        settle(activity)
        // The completed tab lists two of the three orders and asks the server with state=3 among
        // the query parameters.
        assertEquals(listOf("H1001", "H1002"), rowCodes(activity))
        assertTrue(server.requests.last().query.split("&").contains("state=3"))
    }

    @Test
    fun aRangeFromTheDatePickerNarrowsTheList() {
        val history = Robolectric.buildActivity(HistoryOrderActivity::class.java).setup().get()
        settle(history)
        history.findViewById<View>(R.id.tvTimeFilter).performClick()
        val toPicker = shadowOf(history).nextStartedActivityForResult
        // The time filter opens the date picker for a result with request code 10122.
        assertEquals(10122, toPicker.requestCode)

        // The picker opened on the range 2024-05-01 to 2024-05-07 returns it on confirm.
        val picker = Robolectric.buildActivity(DatePickerActivity::class.java, Intent(toPicker.intent)
            .putExtra("start_date", "2024-05-01").putExtra("end_date", "2024-05-07")).setup().get()
        picker.findViewById<View>(R.id.tvConfirm).performClick()
        val result = shadowOf(picker).resultIntent
        // diff_day counts both ends of the range: from 2024-05-01 to 2024-05-07 is 6 days apart
        // but gives 7.
        assertEquals(7L, result.getLongExtra("diff_day", 0))

        shadowOf(history).receiveResult(toPicker.intent, Activity.RESULT_OK, result)
        settle(history)
        // The range is shown as two-digit year, month and day, each joined by dots, so 2024-05-01
        // becomes 24.05.01.
        assertEquals("24.05.01-24.05.07", history.findViewById<TextView>(R.id.tvTimeFilter).text.toString())
        // Only H0501 falls in the picked range.
        assertEquals(listOf("H0501"), rowCodes(history))
    }

    @Test
    fun resettingTheDatePickerClearsTheFilterShown() {
        val day = SimpleDateFormat("yyyy-MM-dd")
        val weekAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }
        // From seven days ago to today is the range that the picker marks as its first preset.
        val intent = Intent().putExtra("start_date", day.format(weekAgo.time)).putExtra("end_date", day.format(Date()))
        val picker = Robolectric.buildActivity(DatePickerActivity::class.java, intent).setup().get()
        val lastSevenDays = picker.findViewById<View>(R.id.tvFilter1)
        assertTrue(lastSevenDays.isSelected)
        // The right navigation button resets the picker, and the preset loses its selection.
        picker.findViewById<View>(R.id.naviRightTv).performClick()
        assertFalse(lastSevenDays.isSelected)
    }

    @Test
    fun aSearchByCodeFindsOneAndAnEmptySearchIsRefused() {
        val activity = Robolectric.buildActivity(SearchOrderActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.etInput)
        val sent = server.requests.size
        // Searching with nothing typed shows the toast and sends no request.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast())
        assertEquals(sent, server.requests.size)

        // Spaces around the code are dropped: the trimmed H1002 is what is found and what is saved
        // as last_search_id.
        input.setText(" H1002 ")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle(activity)
        assertEquals(listOf("H1002"), rowCodes(activity, R.id.mRecyclerView))
        assertEquals("H1002", KeyValueStore.preferences.getString("last_search_id", null))
    }

    @Test
    fun theMonthPickerReturnsARange() {
        val intent = Intent().putExtra("startMonth", "2020.05").putExtra("endMonth", "2021.03")
        val activity = Robolectric.buildActivity(MonthPickerActivity::class.java, intent).setup().get()
        val range = activity.findViewById<TextView>(R.id.monthRangeTv)
        // The range label joins the start and end months with a dash.
        assertEquals("2020.05-2021.03", range.text.toString())

        // selectCl widens the range to run from 2010.01 to the current month.
        activity.findViewById<View>(R.id.selectCl).performClick()
        val now = SimpleDateFormat("yyyy.MM").format(Date())
        assertEquals("2010.01-$now", range.text.toString())
        activity.findViewById<View>(R.id.confirmTv).performClick()
        val result = shadowOf(activity).resultIntent
        // The result carries the range under the same keys the picker was opened with.
        assertEquals(listOf("2010.01", now), listOf(result.getStringExtra("startMonth"), result.getStringExtra("endMonth")))
    }

    @Test
    fun aTapBetweenTheMonthPickersRowsSelectsNoMonth() {
        val intent = Intent().putExtra("startMonth", "2020.05").putExtra("endMonth", "2021.03")
        val activity = Robolectric.buildActivity(MonthPickerActivity::class.java, intent).setup().get()
        settle(activity)
        // The first year block of the list, laid out by settle so that its width and paddings are
        // real.
        val year = activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.yearView)
        val dp = activity.resources.displayMetrics.density
        // The content width is split into 6 columns; for example, 1080 px with no padding gives
        // cells of 180 px.
        val cell = (year.width - year.paddingLeft - year.paddingRight) / 6
        // Column 0, halfway down the 10 dp gap under the first row of cells (the year title is 25 dp).
        val x = year.paddingLeft + cell / 2f
        // With a 180 px cell, no padding and density 1, y is 25 + 180 + 5 = 210 and x is 90, a
        // point in the gap between rows.
        val y = year.paddingTop + 25 * dp + cell + 5 * dp
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        // The tap selects nothing, so the range is still the one the picker was opened with.
        assertEquals("2020.05-2021.03", activity.findViewById<TextView>(R.id.monthRangeTv).text.toString())
    }
}
