/*
 * Checks the push path end to end against a websocket server that every test in the class shares.
 * A pushed message must show a notification whose content intent opens HomeActivity with the
 * parsed Message. The client must send the server a receipt, a vendor click must come back as a
 * msgfeedback, and a restarted server must be connected to again. Each test uses its own message
 * ids, so that texts left in pushReceived by earlier tests cannot satisfy later checks.
 */
package com.miravio.push.core

import android.app.Notification
import com.evrario.mtms.HomeActivity
import com.evrario.mtms.awaitUntil
import com.evrario.mtms.model.Message
import com.miravio.push.core.manager.PushDispatcher
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.miravio.push"])
class PushServiceTest {

    companion object {
        private val push = PushConnection()

        @AfterClass
        @JvmStatic
        fun stopServer() = push.server.stop()
    }

    @Test
    fun aMessageFromThePushServerShowsANotificationThatOpensHomeWithIt() {
        push.connectAndPush("m1")
        val notification = push.notification("m1")
        assertEquals("新任务", notification.extras.getString(Notification.EXTRA_TITLE))
        // Robolectric's shadow of the PendingIntent exposes the Intent it would start, so the
        // target component and extras can be read.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, open.component!!.className)
        // The Message travels as a Serializable extra named messageData, and its ext url must hold
        // the message id.
        assertEquals("http://127.0.0.1/h5/m1", (open.getSerializableExtra("messageData") as Message).ext!!.url)
        // The server gets a receipt for it.
        awaitUntil { push.server.pushReceived.any { it.contains("\"mid\":\"m1\"") } }
        assertTrue(push.server.pushReceived.any { it.contains("\"mid\":\"m1\"") })
    }

    @Test
    fun aVendorNotificationClickIsReportedToThePushServer() {
        // pushReceived records only texts sent over the websocket, so a connection is opened
        // before the click is reported.
        push.connectAndPush("m6")
        PushDispatcher.notificationClicked("""{"mid":"v1","push_create_time":1700000000}""", "xiaomi")
        awaitUntil { push.server.pushReceived.any { it.contains("\"mid\":\"v1\"") } }
        val feedback = push.server.pushReceived.first { it.contains("\"mid\":\"v1\"") }
        assertTrue(feedback, feedback.contains("\"cmd\":\"msgfeedback\"") && feedback.contains("\"feedbackchannel\":\"click\"")
            && feedback.contains("\"channel\":\"xiaomi\""))
    }

    @Test
    fun aDroppedConnectionIsOpenedAgain() {
        push.connectAndPush("m2")
        push.notification("m2")
        push.restartServer()
        // push answers how many open connections took the text, so retrying until it is above zero
        // waits up to 500 ms for the client to reconnect.
        awaitUntil(Duration.ofMillis(500)) { push.server.push(push.message("m3")) > 0 }
        push.notification("m3")
    }
}
