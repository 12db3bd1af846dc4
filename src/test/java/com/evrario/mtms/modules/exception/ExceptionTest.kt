/*
 * Drives the exception screens of a task through Robolectric against a DriverServer that serves
 * files from stubs/server/data, checking both what the screens show and which requests reach the
 * server. Before each test, the app is pointed at the server through DeveloperMode. openList
 * replays the intent that ExceptionDetailActivity's launcher records and waits for the rows.
 * openUpload goes one step further, from that list to ExceptionUploadActivity through
 * ExceptionDialogs. The server lives in the companion object, so assertions on traffic compare a
 * request count taken just before an action, or read the newest matching entry, rather than
 * expecting an empty log.
 */
package com.evrario.mtms.modules.exception

import android.Manifest
import com.evrario.mtms.awaitUntil
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.exception.report.ExceptionDialogs
import com.miravio.lib.nxdesign.imageutils.model.drawable.FisDrawable
import dev.center.config.mode.core.DeveloperMode
import lib.ui.image.picker.upload.ImageUploadManager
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.DriverServer
import java.io.File

/**
 * Exception reports of a task, as a driver opens them, against the stand-in driver server.
 * Its instrumentation config differs from the other server tests', so it gets a sandbox of its own
 * and NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.evrario.mtms.modules.exception"])
class ExceptionTest {
    companion object {
        /**
         * One server for the whole class, shared by every test and stopped once by stopServer
         * after the last one.
         */
        private val server = DriverServer(0, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * A getter, so each read returns the application of the Robolectric environment running the
     * current test rather than one captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointTheAppAtTheServer() {
        // Runs before every test, so any screen created in the test reads this server's address
        // under the "url" key.
        DeveloperMode.putString("url", server.url())
    }


    /** Opens the list as the task detail's exception button does, and waits for its rows. */
    private fun openList(type: TaskType): Pair<Activity, RecyclerView> {
        // Starting through LAUNCHER only records the intent on the shadow application;
        // nextStartedActivity pops it, so buildActivity gets the exact extras ("T1", the type,
        // true) that the launcher put in.
        ExceptionDetailActivity.LAUNCHER.start(app, "T1", type, true)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ExceptionDetailActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Rows come from an asynchronous answer, so the list is still empty right after setup;
        // awaitUntil polls until at least two children exist, which is the count the tests then
        // expect.
        awaitUntil { list.childCount >= 2 }
        return activity to list
    }

    private fun openUpload(): Activity {
        val list = openList(TaskType.Transfer).first
        // show is given the list activity and records the upload screen's intent on it; the first
        // started activity is taken as that intent.
        ExceptionDialogs.show(list, "T1", TaskType.Transfer)
        val intent = shadowOf(list).nextStartedActivity
        // Each call pops one recorded start-for-result from the list activity, so the loop ends
        // once none is left.
        while (shadowOf(list).nextStartedActivityForResult != null) continue
        return Robolectric.buildActivity(ExceptionUploadActivity::class.java, intent).setup().get()
    }

    @Test
    fun aTasksExceptionsListShowsItsRecords() {
        val list = openList(TaskType.HeavyCargo).second
        // Exactly the two records from the data file, the first identified by its message and the
        // second by its number.
        assertEquals(2, list.childCount)
        assertEquals("车辆故障，等待救援", list.getChildAt(0).findViewById<TextView>(R.id.tvErrorMessage).text.toString())
        assertEquals("E4", list.getChildAt(1).findViewById<TextView>(R.id.tvErrorNum).text.toString())
        val request = server.requests.last()
        // The list fetch is the newest request here, so its path and its task_id query show which
        // endpoint and which task were asked.
        assertTrue(request.path == "/j-driver/escort/history-task/exception/list" && request.query.contains("task_id=T1"))
    }

    @Test
    fun aHeavyCargoReportRefusesAnEmptyReasonAndSendsATypedOne() {
        val list = openList(TaskType.HeavyCargo).first
        list.findViewById<TextView>(R.id.newExceptionTv).performClick()
        awaitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Picks the entry at position 1 of the type list; its label is what the request body below
        // carries as exception_type.
        dialog.listView.performItemClick(null, 1, 1)
        val before = server.requests.size
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Pairing the toast text with the request count lets one assertion prove both that the
        // empty reason was refused and that nothing was sent.
        assertEquals("请输入异常原因" to before, ShadowToast.getTextOfLatestToast() to server.requests.size)
        // The dialog's input is located by walking the dialog window's view tree with
        // findEditText, not by an id.
        findEditText(dialog.window!!.decorView as ViewGroup)!!.setText("爆胎")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The report goes out asynchronously, so the test waits until the reporting path is the
        // newest request before reading its body.
        awaitUntil { server.requests.last().path == "/j-driver/escort/task/exception/reporting" }
        assertEquals("""{"task_id":"T1","exception_type":"车辆故障","exception_reason":"爆胎"}""", server.requests.last().body)
    }

    /**
     * Depth-first, in child order: an EditText child is returned, a ViewGroup child is searched
     * recursively, and null comes back when the whole subtree holds none.
     */
    private fun findEditText(group: ViewGroup): EditText? = (0 until group.childCount).map { group.getChildAt(it) }
        .firstNotNullOfOrNull { it as? EditText ?: (it as? ViewGroup)?.let(::findEditText) }

    @Test
    fun aNewExceptionWithAReasonAndAPhotoReachesTheServer() {
        // Granted before the screen opens, because the test expects the camera choice to lead
        // straight to an ACTION_IMAGE_CAPTURE start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = openUpload()
        activity.findViewById<EditText>(R.id.reasonEt).setText("货物破损")
        val pictures = activity.findViewById<ViewGroup>(R.id.pictureUploadll)
        // The first child of the picture row opens a source dialog, and item 0 of it is the choice
        // that starts the camera, as the action check below confirms.
        pictures.getChildAt(0).performClick()
        val sources = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        sources.performItemClick(null, 0, 0)
        awaitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // The capture result is delivered with a 40x30 bitmap under "data", the extra in which
        // ACTION_IMAGE_CAPTURE returns a thumbnail when no output file is given.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", photo))
        // Once the picture row holds a FisDrawable, the upload has finished, so the multipart
        // request with its img field can be checked.
        awaitUntil { ImageUploadManager.getDrawables(activity, R.id.pictureUploadll).any { it is FisDrawable } }
        assertTrue(server.requests.any { it.path == "/driver/uploadimg" && it.body.contains("name=\"img\"") })

        activity.findViewById<TextView>(R.id.submitTv).performClick()
        awaitUntil { activity.isFinishing }
        val create = server.requests.last { it.path == "/driver/workflow/create" }.toString()
        // img_url is form-encoded in the request, so the upload address returned by the server
        // shows up percent-escaped; passing create as the message prints the whole request when
        // the check fails.
        assertTrue(create, create.contains("task_code=T1") && create.contains("img_url=http%3A%2F%2F127.0.0.1%3A8080%2Fimg%2Fupload1.jpg"))
        assertEquals("上报异常成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyReasonIsRefused() {
        val activity = openUpload()
        // A reason of only spaces counts as empty: the same toast appears and the request count
        // does not change.
        activity.findViewById<EditText>(R.id.reasonEt).setText("  ")
        val before = server.requests.size
        activity.findViewById<TextView>(R.id.submitTv).performClick()
        assertEquals("请输入异常原因", ShadowToast.getTextOfLatestToast())
        assertEquals(before, server.requests.size)
    }

    @Test
    fun anImageOpensFullScreenAndATapClosesIt() {
        val list = openList(TaskType.Transfer)
        list.second.getChildAt(0).findViewById<ImageView>(R.id.ivErrorImg).performClick()
        val intent = shadowOf(list.first).nextStartedActivity
        // Tapping the first row's image starts the full-screen viewer with that record's address
        // under "imageurl".
        assertEquals("http://127.0.0.1:8080/img/E1.jpg", intent.getStringExtra("imageurl"))
        val image = Robolectric.buildActivity(ExceptionImageActivity::class.java, intent).setup().get()
        assertTrue(image.findViewById<ViewGroup>(R.id.layout_image).getChildAt(0) is ImageView)
        // A tap anywhere on the content container finishes the viewer.
        image.findViewById<ViewGroup>(R.id.clContent).performClick()
        assertTrue(image.isFinishing)
    }
}
