/*
 * Exercises the loading, short-distance, order-claim and unload/load scan screens against a
 * DriverServer on TEST_SERVER_PORT, asserting on the query parameters they send and on what they
 * show. Each test also starts an ActivationServer and makes it the JVM's HTTP proxy through the
 * http.proxyHost and http.proxyPort properties; both are cleared and the server stopped after the
 * test. Screens are opened with Serializable extras or through their own start(), and their
 * controllers are kept in opened. Tests then drive them by manual entry, direct onScanResult
 * calls, a picked photo or the scanner listener, and answer NXDialog questions by button text.
 */
package com.evrario.mtms.modules.scan

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briderex.decoder.Decoder
import com.brivavio.ddscanner.qr.EncodingHandler
import com.brivavio.ddscanner.qr.QRCodeParams
import com.caldalor.scan.b.inter.IScanResult
import com.evrario.lib.nxdesign.dialog.NXDialog
import com.evrario.mtms.R
import com.evrario.mtms.awaitUntil
import com.evrario.mtms.modules.myorders.LoadFragment
import com.evrario.mtms.modules.myorders.UnSFOrderScanActivity
import com.evrario.mtms.modules.myorders.UnloadFragment
import com.evrario.mtms.modules.orderdetail.OrderDetailActivity
import com.evrario.scan.result.ScanResult
import dev.center.config.mode.core.DeveloperMode
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import stubs.activation.ActivationServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The scan screens against the stand-in server, started with the extras their code reads (the
 * cards that open them are not in the build yet). The barcode SDK asks the refusing activation
 * stand-in for its licence, so only ZXing and the screens' own entry read codes. It keeps the
 * shared sandbox: the SDK's native library loads once per JVM, into one sandbox.
 */
@RunWith(RobolectricTestRunner::class)
class ScanScreensTest {
    companion object {
        private val server = DriverServer(TEST_SERVER_PORT, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private lateinit var activation: ActivationServer

    @Before
    fun pointTheAppAtTheServers() {
        DeveloperMode.putString("url", server.url())
        // Keeps single() and the size checks from seeing requests of earlier tests, since the
        // server outlives them.
        server.requests.clear()
        // A new activation server per test; its port then becomes the JVM-wide plain-HTTP proxy
        // until the properties are cleared in teardown.
        activation = ActivationServer.start()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", activation.port.toString())
    }

    /**
     * Star-projected because one test may open controllers of different activity classes.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun closeScreensAndStopActivation() {
        // Pauses and stops every screen the test opened before the proxy properties are removed.
        opened.forEach { it.pause().stop() }
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        activation.stop()
    }

    /**
     * Each extra is typed Serializable, so putExtra(String, Serializable) is chosen for strings,
     * Ints and ScanType values alike; setup() takes the screen through create, start, resume and
     * visible.
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, java.io.Serializable>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        return Robolectric.buildActivity(cls, intent).setup().also { opened.add(it) }.get()
    }

    private fun requests(path: String) = server.requests.filter { it.path == path }

    /** The value of [name] in the query of the one request to [path]. */
    private fun sent(path: String, name: String) =
        requests(path).single().query.split("&").single { it.startsWith("$name=") }.substringAfter("=")

    /**
     * count is a minimum, so requests beyond it do not stall the wait.
     */
    private fun awaitRequest(path: String, count: Int = 1) = awaitUntil { requests(path).size >= count }

    /**
     * Flattens the tree depth-first, each view before its children, children in order.
     */
    private fun View.views(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).views() } } ?: emptyList())

    /**
     * single() fails unless exactly one Button in the dialog has this text.
     */
    private fun Dialog.click(text: String) =
        window!!.decorView.views().filterIsInstance<Button>().single { it.text == text }.performClick()

    /**
     * Only views that are shown count, so hidden labels in the layout are not matched.
     */
    private fun Dialog.texts() = window!!.decorView.views().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** The question dialog (NXDialog) showing over [activity]. */
    private fun question(activity: FragmentActivity): Dialog {
        // Waits for an NXDialog fragment and then takes the last one added, so a newer question
        // wins over an older one still held by the manager.
        awaitUntil { activity.supportFragmentManager.fragments.any { it is NXDialog } }
        return (activity.supportFragmentManager.fragments.last { it is NXDialog } as NXDialog).dialog!!
    }

    /** Types [code] into the manual entry dialog and confirms it. */
    private fun enterByHand(activity: Activity, code: String): Dialog {
        activity.findViewById<TextView>(R.id.inputTv).performClick()
        // Relies on the entry dialog being the latest dialog right after the click; the cast fails
        // otherwise.
        val dialog = ShadowDialog.getLatestDialog() as LoadingDialog
        dialog.window!!.decorView.views().filterIsInstance<EditText>().single().setText(code)
        dialog.click("确定")
        return dialog
    }

    private fun listCount(activity: Activity) = activity.findViewById<RecyclerView>(R.id.codeRecyclerView).adapter!!.itemCount

    @Test
    fun loadingListShowsTheServersOrdersAndAddsAndDeletesAWaybillEnteredByHand() {
        val activity = open(ScanPickPillActivity::class.java, "TASK_ID" to "C1", "SCAN_TYPE" to ScanType.WaybillCode)
        awaitUntil { activity.findViewById<TextView>(R.id.countTv).text.isNotEmpty() }
        assertEquals("件数 1/2", activity.findViewById<TextView>(R.id.countTv).text.toString())
        assertEquals(2, listCount(activity))
        // The list request must carry the task id from the TASK_ID extra.
        assertEquals("C1", sent("/j-driver/loading/getLoadingList", "taskId"))

        // An empty entry is refused in the dialog, without a request.
        val dialog = enterByHand(activity, " ")
        // A lone space is refused just as an empty entry is: the dialog stays up and no
        // checkBindOrder is sent.
        assertTrue(dialog.isShowing)
        assertTrue("输入运单号" in dialog.texts())
        assertTrue(requests("/j-driver/loading/checkBindOrder").isEmpty())

        dialog.window!!.decorView.views().filterIsInstance<EditText>().single().setText("P100003")
        dialog.click("确定")
        // A bound waybill raises the list from 2 to 3 rows and the count from 1/2 to 2/3, and
        // closes the entry dialog.
        awaitUntil { listCount(activity) == 3 }
        assertEquals("C1", sent("/j-driver/loading/checkBindOrder", "taskId"))
        assertEquals("P100003", sent("/j-driver/loading/checkBindOrder", "outOrderId"))
        assertEquals("运单 P100003 添加成功", ShadowToast.getTextOfLatestToast())
        assertEquals("件数 2/3", activity.findViewById<TextView>(R.id.countTv).text.toString())
        assertFalse(dialog.isShowing)

        // In delete mode the entry is asked about first, then unbound.
        activity.findViewById<TextView>(R.id.deleteTv).performClick()
        // In delete mode the entry goes to a question, and only confirming it sends unBindOrder
        // and brings the list back to 2.
        enterByHand(activity, "P100003")
        val ask = question(activity)
        assertTrue("确认删除吗？" in ask.texts())
        ask.click("确定")
        awaitRequest("/j-driver/loading/unBindOrder")
        awaitUntil { listCount(activity) == 2 }
        assertEquals("C1", sent("/j-driver/loading/unBindOrder", "taskId"))
        assertEquals("P100003", sent("/j-driver/loading/unBindOrder", "outOrderId"))
    }

    @Test
    fun aCancelledOrderIsAddedOnlyAfterTheDriverConfirmsTheTransport() {
        val activity = open(ScanPickPillActivity::class.java, "TASK_ID" to "C9", "SCAN_TYPE" to ScanType.WaybillCode)
        awaitUntil { listCount(activity) == 2 }

        enterByHand(activity, "P100009")
        val ask = question(activity)
        // For P100009 under C9 the cancelled-order question comes first; checkBindOrder is sent
        // only after "确认运输" is pressed.
        assertTrue("该订单已取消，请与远航调度确认是否运输" in ask.texts())
        assertTrue(requests("/j-driver/loading/checkBindOrder").isEmpty())

        ask.click("确认运输")
        awaitRequest("/j-driver/loading/checkBindOrder")
        assertEquals("C9", sent("/j-driver/loading/checkBindOrder", "taskId"))
        assertEquals("P100009", sent("/j-driver/loading/checkBindOrder", "outOrderId"))
    }

    @Test
    fun shortDistanceListAddsAScannedWaybillAndDeletesItInDeleteMode() {
        val activity = open(ScanShortDistanceActivity::class.java, "TASK_ID" to "S1", "SCAN_TYPE" to ScanType.WaybillCode)
        awaitUntil { listCount(activity) == 2 }
        // This screen shows a single number, not a loaded/total pair.
        assertEquals("件数 1", activity.findViewById<TextView>(R.id.countTv).text.toString())

        activity.onScanResult(ScanResult.Success("P100003"))
        awaitUntil { listCount(activity) == 3 }
        assertEquals("S1", sent("/j-driver/scanOrder/add", "taskId"))
        assertEquals("P100003", sent("/j-driver/scanOrder/add", "outOrderId"))
        assertEquals("运单 P100003 添加成功", ShadowToast.getTextOfLatestToast())

        activity.findViewById<TextView>(R.id.deleteTv).performClick()
        // In delete mode the same code raises a question before scanOrder/delete is sent.
        activity.onScanResult(ScanResult.Success("P100003"))
        question(activity).click("确定")
        awaitRequest("/j-driver/scanOrder/delete")
        awaitUntil { listCount(activity) == 2 }
        assertEquals("S1", sent("/j-driver/scanOrder/delete", "taskId"))
        assertEquals("P100003", sent("/j-driver/scanOrder/delete", "outOrderId"))
    }

    @Test
    fun aQrCodeInAPickedPhotoClaimsTheTaskAfterTheConfirmationAndOpensItsDetail() {
        val activity = open(ScanOrderActivity::class.java, "SCAN_TYPE" to ScanType.WaybillCode)
        // Encodes a real QR image of "R1" and serves it as PNG from a content Uri, so the screen
        // must decode it from the picked photo.
        val qr = EncodingHandler.createQRCode(QRCodeParams().apply { txt = "R1"; size = 300 })
        val png = ByteArrayOutputStream().also { qr.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val photo = Uri.parse("content://media/external/images/media/9")
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(png))

        activity.findViewById<TextView>(R.id.photoTv).performClick()
        // Takes the picker intent that the photo button started and answers it with the photo's
        // Uri, as a picker would.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        val ask = question(activity)
        // routeId equal to the encoded "R1" shows the photo was decoded before the claim question
        // appeared.
        assertEquals("R1", sent("/j-driver/scanQRCode/preCreateTask", "routeId"))
        assertTrue("确认领取任务" in ask.texts())

        ask.click("确认领取")
        awaitRequest("/j-driver/scanQRCode/createTask")
        // The photo pick's intent may still stand before it in the started list.
        var detail: Intent? = null
        awaitUntil {
            // Drains the started-activity queue until the OrderDetailActivity intent; a null ends
            // the sequence, and the outer wait then tries again.
            detail = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == OrderDetailActivity::class.java.name }
            detail != null
        }
        // The task code must come from the createTask answer for R1.
        assertEquals("T1001", detail!!.getStringExtra("taskCode"))
    }

    @Test
    fun aRefusedClaimShowsTheServersReasonAndClaimsNothing() {
        val activity = open(ScanOrderActivity::class.java, "SCAN_TYPE" to ScanType.WaybillCode)
        // R404's preCreateTask answer is a refusal, so only a tip with the server's reason appears
        // and no createTask follows.
        activity.onScanResult(ScanResult.Success("R404"))
        val tip = question(activity)
        assertTrue("该线路的任务已被领取" in tip.texts())
        tip.click("我知道了")
        assertTrue(requests("/j-driver/scanQRCode/createTask").isEmpty())
    }

    @Test
    fun anAcceptedHandOverCodeTurnsTheScreenToWaybillScanning() {
        // Goes through start() with hand-over type and task id, then takes the launched intent
        // from the shadow application.
        ScanOrderActivity.start(RuntimeEnvironment.getApplication(), ScanType.HandOverCode, "T9")
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(ScanOrderActivity::class.java, started).setup().also { opened.add(it) }.get()
        assertFalse(activity.findViewById<View>(R.id.bottomCodeLayout).isShown)

        activity.onScanResult(ScanResult.Success("H1"))
        awaitRequest("/j-driver/heavycargo/task/handover/T9")
        assertEquals("H1", sent("/j-driver/heavycargo/task/handover/T9", "data"))
        // The bar is shown only after the handover reply arrives, hence the wait before the check
        // below.
        awaitUntil { activity.findViewById<View>(R.id.bottomCodeLayout).isShown }
        assertTrue(activity.findViewById<View>(R.id.bottomCodeLayout).isShown)
    }

    @Test
    fun unloadAndLoadTabsSendTheScannedWaybillThroughTheirPages() {
        val activity = open(UnSFOrderScanActivity::class.java, "type" to 2, "taskCode" to "C1")
        val pager = activity.findViewById<ViewPager>(R.id.scanViewPager)
        val fragments = activity.supportFragmentManager.fragments
        val unload = fragments.filterIsInstance<UnloadFragment>().single()
        val load = fragments.filterIsInstance<LoadFragment>().single()
        // The SDK behind the camera holds no licence (the activation stand-in refuses): nothing decodes, nothing crashed.
        assertFalse(Decoder.getInstance(activity).isThereValidLicense)
        // Reads the private scanResultListener by reflection, giving the test the callback the
        // camera scanner would call.
        val scanner = UnSFOrderScanActivity::class.java.getDeclaredField("scanResultListener")
            .apply { isAccessible = true }.get(activity) as IScanResult

        // Leaving the load page before anything was unloaded goes to the unload page.
        activity.findViewById<TextView>(R.id.loadTV).performClick()
        assertEquals(1, pager.currentItem)
        load.requireView().findViewById<TextView>(R.id.completeTv).performClick()
        assertEquals(0, pager.currentItem)
        assertFalse(activity.isFinishing)

        // On the unload page a code first raises a confirmation; confirming sends unBindOrder and
        // fills resultTv.
        scanner.onSuccess("P100001")
        val ask = question(activity)
        assertTrue("确认卸货吗？" in ask.texts())
        ask.click("确定")
        awaitRequest("/j-driver/loading/unBindOrder")
        assertEquals("C1", sent("/j-driver/loading/unBindOrder", "taskId"))
        assertEquals("P100001", sent("/j-driver/loading/unBindOrder", "outOrderId"))
        awaitUntil { unload.requireView().findViewById<TextView>(R.id.resultTv).text.isNotEmpty() }
        assertEquals("运单 P100001 卸货成功", unload.requireView().findViewById<TextView>(R.id.resultTv).text.toString())

        // Back to the load page, where the next code is bound with checkBindOrder.
        activity.findViewById<TextView>(R.id.loadTV).performClick()
        Thread.sleep(2100) // the screen takes one code per two seconds
        scanner.onSuccess("P100003")
        awaitRequest("/j-driver/loading/checkBindOrder")
        assertEquals("C1", sent("/j-driver/loading/checkBindOrder", "taskId"))
        assertEquals("P100003", sent("/j-driver/loading/checkBindOrder", "outOrderId"))
        // The count moves from 1/2 to 2/3 once the bound waybill joins the list.
        awaitUntil { load.requireView().findViewById<TextView>(R.id.countTv).text.toString() == "件数 2/3" }

        load.requireView().findViewById<TextView>(R.id.completeTv).performClick()
        // Completing the load page after a load finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
