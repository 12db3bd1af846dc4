/*
 * Checks what the account screens show when the server refuses: a driver whose audit failed, and a
 * bank card the server will not accept. The tests run under Robolectric against a DriverServer
 * that reads answers from two data directories. Each test sets the DeveloperMode "url" key to the
 * server before it builds a screen, then uses awaitUntil to wait for the asynchronous answers. The
 * server lives in the companion object, so both tests share one instance, and it is stopped once
 * after the class.
 */
package com.evrario.mtms.modules.userCenter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R
import com.evrario.mtms.awaitUntil
import com.evrario.mtms.model.StatusType
import com.evrario.mtms.modules.userCenter.view.AuditFailedReasonView
import com.evrario.mtms.pass.AccountManager
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import java.io.File

/**
 * The account screens when the server refuses: a driver whose audit failed, a refused bank card
 * (src/test/data/account-refusals answers before the shipped data).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server"])
class AccountRefusalsTest {
    companion object {
        /**
         * Built once, when the companion is first used. It binds the fixed TEST_SERVER_PORT, so it
         * must be stopped after the class before another server can take that port.
         */
        private val server = DriverServer(TEST_SERVER_PORT, File("src/test/data/account-refusals"), File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun verificationShowsTheFailedAuditWithEachReasonOfThePersonForm() {
        DeveloperMode.putString("url", server.url())
        val tab = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, UserCenterFragment()).commitNow()
        // The fragment fetches the driver's info asynchronously. Waiting for the Failed status
        // from the refusals data means the verify entry is tapped on a loaded tab.
        awaitUntil { AccountManager.getDriverInfo()?.status == StatusType.Failed }
        tab.findViewById<View>(R.id.itemVerify).performClick()
        // The tap starts the screen through the application, so the intent comes from the
        // application's shadow. Robolectric does not launch it, so it is built here by hand.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val verify = Robolectric.buildActivity(VerifyActivity::class.java, intent).setup().get()
        // The status, the audit time and the reason are joined with newlines into one text.
        assertEquals("审核失败\n2026-12-01 10:00\n证件照片不清晰", verify.findViewById<TextView>(R.id.biVerifyView).text)
        val reasons = verify.findViewById<AuditFailedReasonView>(R.id.personReasonView)
        assertEquals(View.VISIBLE, reasons.visibility)
        val list = reasons.findViewById<RecyclerView>(R.id.listRv)
        // Rows are read by adapter position. A row the RecyclerView has not laid out gives a null
        // holder and fails the cast, so both reasons must fit on screen.
        assertEquals(listOf("身份证照片不清晰", "驾驶证已过期"), (0 until list.adapter!!.itemCount).map {
            (list.findViewHolderForAdapterPosition(it)?.itemView as TextView).text.toString()
        })
        // Only the person form has reasons in this data, so the vehicle reason list stays hidden.
        assertEquals(View.GONE, verify.findViewById<View>(R.id.vehicleReasonView).visibility)
    }

    @Test
    fun aRefusedBankCardShowsEachOfTheServersMessagesAndStaysOpen() {
        DeveloperMode.putString("url", server.url())
        val screen = Robolectric.buildActivity(BankCardInfoActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.saveBuTv).performClick()
        // Save only opens a confirmation dialog. The request goes out after its "保存" button is
        // pressed.
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Searches the view tree depth first and returns the first Button whose text is "保存", or
        // null if there is none.
        fun find(view: View): Button? = when (view) {
            is Button -> view.takeIf { it.text == "保存" }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The server's two refusal messages arrive together as one toast, separated by a newline.
        assertEquals("银行卡号与开户人不符\n预留手机号有误", ShadowToast.getTextOfLatestToast())
        // After a refusal the screen stays open so the card can be corrected.
        assertFalse(screen.isFinishing)
    }
}
