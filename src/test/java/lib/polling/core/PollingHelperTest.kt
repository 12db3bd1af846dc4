/*
 * Adds a task to PollingHelper and drives it through Robolectric's shadow AlarmManager. Firing the
 * scheduled alarm runs the task once and schedules another, a screen-off broadcast leaves no alarm
 * pending, and screen-on schedules one again.
 */
package lib.polling.core

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PollingHelperTest {

    @Test
    fun pollingFiresItsTaskRepeatsItAndPausesWhileTheScreenIsOff() {
        val app = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        var runs = 0
        PollingHelper.addTask({ runs++ }, 7)

        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        // Idling the main looper runs the posted work and delivered broadcasts before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, runs)
        assertNotNull(alarms.peekNextScheduledAlarm())

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        // With the screen off, no alarm is pending.
        assertNull(alarms.peekNextScheduledAlarm())
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(alarms.peekNextScheduledAlarm())
    }
}
