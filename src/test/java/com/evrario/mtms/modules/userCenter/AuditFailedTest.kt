package com.evrario.mtms.modules.userCenter

import android.view.View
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
 * Verification of a driver whose audit failed: the server's driver info (src/test/data/audit-failed)
 * answers before the shipped data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server"])
class AuditFailedTest {
    companion object {
        private val server = DriverServer(TEST_SERVER_PORT, File("src/test/data/audit-failed"), File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun verificationShowsTheFailedAuditWithEachReasonOfThePersonForm() {
        DeveloperMode.putString("url", server.url())
        val tab = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, UserCenterFragment()).commitNow()
        awaitUntil { AccountManager.getDriverInfo()?.status == StatusType.Failed }
        tab.findViewById<View>(R.id.itemVerify).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val verify = Robolectric.buildActivity(VerifyActivity::class.java, intent).setup().get()
        assertEquals("审核失败\n2026-12-01 10:00\n证件照片不清晰", verify.findViewById<TextView>(R.id.biVerifyView).text)
        val reasons = verify.findViewById<AuditFailedReasonView>(R.id.personReasonView)
        assertEquals(View.VISIBLE, reasons.visibility)
        val list = reasons.findViewById<RecyclerView>(R.id.listRv)
        assertEquals(listOf("身份证照片不清晰", "驾驶证已过期"), (0 until list.adapter!!.itemCount).map {
            (list.findViewHolderForAdapterPosition(it)?.itemView as TextView).text.toString()
        })
        assertEquals(View.GONE, verify.findViewById<View>(R.id.vehicleReasonView).visibility)
    }
}
