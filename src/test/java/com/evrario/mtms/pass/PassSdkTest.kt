/*
 * Exercises the pass SDK's password and phone change screens against a DriverServer built only
 * from the shared data directory. The checks cover both the form fields that reach the server and
 * how each screen reacts to the answer. Before each test the pass URL is pointed at the server,
 * the privacy policy is confirmed, the SDKs are initialised and a token is set, in that order.
 * changePassword fills both password editors and submits, and each test then waits for the
 * activity to finish or for a toast.
 */
package com.evrario.mtms.pass

import android.app.Activity
import com.evrario.mtms.awaitUntil
import android.os.Looper
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.SfApplication
import com.evrario.mtms.lifecycle.sdk.SdkInitializer
import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import com.miravio.pass.ui.PassTokenHelper
import com.miravio.pass.ui.view.PasswordEditor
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import java.io.File

/**
 * The pass SDK's forms, as the app opens them, against the stand-in pass server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server"])
class PassSdkTest {
    companion object {
        /**
         * No answers directory is passed, so every answer comes from the shared data directory.
         */
        private val server = DriverServer(TEST_SERVER_PORT, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun startThePassSdk() {
        // passUrl is set before SdkInitializer.init runs.
        DeveloperMode.putString("passUrl", server.url())
        PrivacyPolicyManager().confirm()
        SdkInitializer.init(RuntimeEnvironment.getApplication() as SfApplication)
        // This token is the one the phone change request is expected to carry.
        PassTokenHelper.setToken("stoken-10001")
    }


    private fun changePassword(old: String, new: String): Activity {
        // The activity is built without an intent, the same way each time.
        val activity = Robolectric.buildActivity(SFModifyPasswordActivity::class.java).setup().get()
        activity.findViewById<PasswordEditor>(R.id.passOldPasswordEditor).getEditor().setText(old)
        activity.findViewById<PasswordEditor>(R.id.passPasswordEditor).getEditor().setText(new)
        activity.findViewById<TextView>(R.id.passSubmitBtn).performClick()
        return activity
    }

    @Test
    fun modifyPasswordReachesThePassServerAndCloses() {
        val activity = changePassword("123456", "654321")
        awaitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val request = server.requests.last { it.path == "/api/modifypassword" }
        // The body is checked for the fields as key=value pairs, in either order.
        assertTrue(request.body, request.body.contains("new_pass=654321") && request.body.contains("old_pass=123456"))
    }

    @Test
    fun modifyPhoneSendsTheNewPhoneTheCodeAndTheTokenAndCloses() {
        val activity = Robolectric.buildActivity(SFModifyPhoneActivity::class.java).setup().get()
        // Nothing is clicked: filling the phone number and then the code is expected to send the
        // request on its own.
        activity.findViewById<TextView>(R.id.passPhoneEt).text = "13900000000"
        activity.findViewById<TextView>(R.id.et_password).text = "1234"
        awaitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val body = server.requests.last { it.path == "/api/modifyphone" }.body
        // The body must carry the new phone number, the code and the token set before the test.
        assertTrue(body, body.contains("phone=13900000000") && body.contains("vcode=1234") && body.contains("token=stoken-10001"))
    }

    @Test
    fun aRefusedPasswordShowsTheServersMessageAndStays() {
        // The data directory is expected to answer a refusal for this old password.
        val activity = changePassword("000000", "654321")
        // Waits for any toast, then checks that it shows the server's message.
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast())
        // A refused change keeps the screen open.
        assertFalse(activity.isFinishing)
    }
}
