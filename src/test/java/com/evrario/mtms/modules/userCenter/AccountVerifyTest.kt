package com.evrario.mtms.modules.userCenter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.R
import com.evrario.mtms.awaitUntil
import com.evrario.mtms.pass.AccountManager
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
import org.robolectric.shadows.ShadowDialog
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import java.io.File

/**
 * The account tab's verification and bank card screens, as a driver opens them from the tab,
 * against the stand-in driver server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server"])
class AccountVerifyTest {
    companion object {
        private val server = DriverServer(TEST_SERVER_PORT, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", server.url())
    }

    /** The account tab in a plain screen, once it has loaded the driver's info. */
    private fun showTab(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, UserCenterFragment()).commitNow()
        awaitUntil { AccountManager.getDriverInfo() != null }
        return activity
    }

    /** Taps the tab's entry [id] and opens the screen it starts. */
    private fun <T : Activity> open(id: Int, type: Class<T>): T {
        showTab().findViewById<View>(id).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun clickDialogButton(text: String) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        fun find(view: View): Button? = when (view) {
            is Button -> view.takeIf { it.text == text }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
    }

    @Test
    fun theBankCardFromTheTabShowsTheStoredCardAndSavesTheTypedOneAfterTheConfirmation() {
        val screen = open(R.id.itemBankCard, BankCardInfoActivity::class.java)
        assertEquals("6222000000000000", screen.findViewById<EditText>(R.id.bcNumEt).text.toString())
        screen.findViewById<EditText>(R.id.bcNumEt).setText("6222 1111 2222 3333")
        screen.findViewById<EditText>(R.id.bcAddressEt).setText("上海")
        screen.findViewById<TextView>(R.id.saveBuTv).performClick()
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        clickDialogButton("保存")
        awaitUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val body = server.requests.last { it.path == "/j-driver/driver/bankcard-info" }.body
        assertTrue(body, body.contains("\"bankcard_number\":\"6222111122223333\"") && body.contains("\"bankcard_address\":\"上海\""))
    }
}
