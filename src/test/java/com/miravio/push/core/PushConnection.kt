package com.miravio.push.core

import android.app.Notification
import android.app.NotificationManager
import com.evrario.mtms.awaitUntil
import com.evrario.mtms.service.PushNotifier
import dev.center.config.mode.core.DeveloperMode
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import java.io.File
import java.time.Duration

/**
 * The stand-in push server and the app's push start, for the push test classes. The connection and
 * RetryManager's receivers live as long as the Robolectric sandbox, so each class takes its own.
 */
class PushConnection {
    var server = DriverServer(TEST_SERVER_PORT, File("stubs/server/data"))
        private set

    private val app get() = RuntimeEnvironment.getApplication()

    fun message(mid: String) =
        """{"mid":"$mid","title":"新任务","content":"H2001 待接单","ext":"{\"url\":\"http://127.0.0.1/h5/$mid\"}"}"""

    /** Starts the push service as the home screen does, and sends [mid] once the socket is open. */
    fun connectAndPush(mid: String) {
        DeveloperMode.putString("pushUrl", server.pushUrl())
        PushNotifier.start(app)
        val intent = shadowOf(app).nextStartedService
        assertEquals(SFPushService::class.java.name, intent.component!!.className)
        Robolectric.buildService(SFPushService::class.java, intent).create().startCommand(0, 1)
        awaitUntil(Duration.ofMillis(500)) { server.push(message(mid)) > 0 }
    }

    fun notification(mid: String): Notification {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitUntil { manager.getNotification(mid.hashCode()) != null }
        return manager.getNotification(mid.hashCode())
    }

    /** Drops every push connection: the server stops, and another starts on the same ports. */
    fun restartServer() {
        server.stop()
        server = DriverServer(TEST_SERVER_PORT, File("stubs/server/data"))
    }
}
