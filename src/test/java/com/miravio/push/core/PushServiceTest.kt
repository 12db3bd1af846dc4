package com.miravio.push.core

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.evrario.mtms.HomeActivity
import com.evrario.mtms.awaitUntil
import com.evrario.mtms.model.Message
import com.evrario.mtms.service.PushNotifier
import com.miravio.push.core.manager.PushManager
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import java.time.Duration

/** The push connection lives for the whole sandbox, so this class has one of its own. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.miravio.push"])
class PushServiceTest {

    companion object {
        private var server = DriverServer(TEST_SERVER_PORT, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun message(mid: String) =
        """{"mid":"$mid","title":"新任务","content":"H2001 待接单","ext":"{\"url\":\"http://127.0.0.1/h5/$mid\"}"}"""

    /** Starts the push service as the home screen does, and sends [mid] once the socket is open. */
    private fun connectAndPush(mid: String) {
        DeveloperMode.putString("pushUrl", server.pushUrl())
        PushNotifier.start(app)
        val intent = shadowOf(app).nextStartedService
        assertEquals(SFPushService::class.java.name, intent.component!!.className)
        Robolectric.buildService(SFPushService::class.java, intent).create().startCommand(0, 1)
        awaitUntil(Duration.ofMillis(500)) { server.push(message(mid)) > 0 }
    }

    private fun notification(mid: String): Notification {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitUntil { manager.getNotification(mid.hashCode()) != null }
        return manager.getNotification(mid.hashCode())
    }

    private fun restartServer() {
        server.stop()
        server = DriverServer(TEST_SERVER_PORT, File("stubs/server/data"))
    }

    @Test
    fun aMessageFromThePushServerShowsANotificationThatOpensHomeWithIt() {
        connectAndPush("m1")
        val notification = notification("m1")
        assertEquals("新任务", notification.extras.getString(Notification.EXTRA_TITLE))
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, open.component!!.className)
        assertEquals("http://127.0.0.1/h5/m1", (open.getSerializableExtra("messageData") as Message).ext!!.url)
        // The server gets a receipt for it.
        awaitUntil { server.pushReceived.any { it.contains("\"mid\":\"m1\"") } }
        assertTrue(server.pushReceived.any { it.contains("\"mid\":\"m1\"") })
    }

    @Test
    fun aDroppedConnectionIsOpenedAgain() {
        connectAndPush("m2")
        notification("m2")
        restartServer()
        awaitUntil(Duration.ofMillis(500)) { server.push(message("m3")) > 0 }
        notification("m3")
    }

    @Test
    fun aNetworkThatComesBackOpensTheDroppedConnection() {
        connectAndPush("m4")
        notification("m4")
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        restartServer()
        awaitUntil { !PushManager.instance.isConnected() }
        // Without a network the planned retry does not connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(PushManager.instance.isConnected())

        connectivity.setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        awaitUntil(Duration.ofMillis(500)) { server.push(message("m5")) > 0 }
        notification("m5")
    }
}
