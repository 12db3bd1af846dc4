/*
 * Exercises ReceptionService's lifecycle under Robolectric. ServiceStarter's start is recorded by
 * the shadow application as a started service, and the service is then built from that recorded
 * intent to check its foreground notification and its wake lock. Other tests destroy the service
 * to see the wake lock released. They also fire WakeUpReceiver on screen unlock and its nested
 * auto-start receiver on boot, and expect each to start again the class ServiceStarter last
 * started.
 */
package com.evrario.mtms.service

import android.content.Intent
import com.evrario.lib_android_shadow.ServiceStarter
import com.evrario.lib_android_shadow.WakeUpReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class ReceptionServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startedReceptionServiceRunsInTheForegroundHoldingAWakeLock() {
        // As the home screen starts it.
        ServiceStarter.start(app, ReceptionService::class.java)
        val intent = shadowOf(app).nextStartedService
        assertEquals(ReceptionService::class.java.name, intent.component!!.className)

        // startCommand(0, 1) passes no flags and start id 1; 1001 is the id the service must use
        // for its foreground notification.
        val service = Robolectric.buildService(ReceptionService::class.java, intent).create().startCommand(0, 1).get()
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        assertFalse(shadowOf(service).isForegroundStopped)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun aStoppedReceptionServiceReleasesItsWakeLock() {
        Robolectric.buildService(ReceptionService::class.java).create().destroy()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun wakeUpStartsTheRememberedServiceAgain() {
        ServiceStarter.start(app, ReceptionService::class.java)
        // Clearing the recorded starts means the later nextStartedService can only come from the
        // receiver, not from the first ServiceStarter call.
        shadowOf(app).clearStartedServices()
        WakeUpReceiver().onReceive(app, Intent(Intent.ACTION_USER_PRESENT))
        assertEquals(ReceptionService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun afterARebootTheKeptServiceStartsAgain() {
        // An earlier start, whose process a reboot ended: only the app's store keeps its class.
        ServiceStarter.start(app, ReceptionService::class.java)
        shadowOf(app).clearStartedServices()
        WakeUpReceiver.WakeUpAutoStartReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(ReceptionService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
