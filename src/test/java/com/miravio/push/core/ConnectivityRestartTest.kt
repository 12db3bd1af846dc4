/*
 * Checks that the push connection comes back with the network. After a first message is pushed and
 * notified, the test removes the active network, restarts the push server to drop the socket, and
 * waits for PushManager to report a disconnect. It then advances five seconds of main-looper time
 * to show there is no reconnect without a network. Finally it restores the network, broadcasts
 * CONNECTIVITY_ACTION, and waits for a second message to reach a client.
 */
package com.miravio.push.core

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.evrario.mtms.awaitUntil
import com.miravio.push.core.manager.PushManager
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** RetryManager registers its receivers on the application of its first use: a sandbox of its own. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.miravio.push.core.receiver"])
class ConnectivityRestartTest {

    companion object {
        private val push = PushConnection()

        @AfterClass
        @JvmStatic
        fun stopServer() = push.server.stop()
    }

    @Test
    fun aNetworkThatComesBackOpensTheDroppedConnection() {
        val app = RuntimeEnvironment.getApplication()
        push.connectAndPush("m4")
        push.notification("m4")
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The original network info is kept so it can be restored for the reconnect.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        push.restartServer()
        awaitUntil { !PushManager.instance.isConnected() }
        // Without a network the planned retry does not connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(PushManager.instance.isConnected())

        connectivity.setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        awaitUntil(Duration.ofMillis(500)) { push.server.push(push.message("m5")) > 0 }
        push.notification("m5")
    }
}
