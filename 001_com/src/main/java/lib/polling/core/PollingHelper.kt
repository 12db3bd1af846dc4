package lib.polling.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import com.evrario.polling.receiver.PollingReceiver
import com.evrario.polling.receiver.ScreenOffReceiver
import lib.kit.core.KitCore

/**
 * Runs methods again and again. Each task is an alarm that PollingReceiver gets as "polling-action"
 * with the task's tag (its request code); the receiver runs the task's method and adds the task
 * anew. While the screen is off (ScreenOffReceiver) no task is scheduled.
 */
object PollingHelper {

    /** Time from adding a task to its run. */
    private const val INTERVAL_MILLIS = 60_000L

    class Task(val methodTag: Int, val requestCode: Int)

    private val tasks = HashMap<Int, Task>()
    private val methods = HashMap<Int, () -> Unit>()
    private var running = true
    private var screenReceiver: ScreenOffReceiver? = null

    fun getTask(tag: Int): Task? = tasks[tag]

    fun getMethod(methodTag: Int): (() -> Unit)? = methods[methodTag]

    /**
     * Runs method once the interval has passed; a task added with the same request code replaces
     * the earlier one.
     */
    fun addTask(method: () -> Unit, requestCode: Int) {
        val methodTag = method.hashCode()
        methods[methodTag] = method
        tasks[requestCode] = Task(methodTag, requestCode)
        if (screenReceiver == null) {
            // Screen on and off reach only receivers registered at run time.
            screenReceiver = ScreenOffReceiver()
            KitCore.application.registerReceiver(screenReceiver, IntentFilter(Intent.ACTION_SCREEN_ON).apply {
                addAction(Intent.ACTION_SCREEN_OFF)
            })
        }
        if (running) {
            schedule(requestCode)
        }
    }

    /**
     * Pausing cancels every task's alarm; resuming schedules each again.
     */
    fun setRunning(running: Boolean) {
        this.running = running
        for (requestCode in tasks.keys) {
            if (running) schedule(requestCode) else alarmManager().cancel(pendingIntent(requestCode))
        }
    }

    private fun schedule(requestCode: Int) {
        alarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL_MILLIS,
            pendingIntent(requestCode))
    }

    private fun alarmManager() = KitCore.application.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun pendingIntent(requestCode: Int): PendingIntent {
        val context = KitCore.application
        val intent = Intent(context, PollingReceiver::class.java)
            .setAction("polling-action")
            .putExtra("polling_tag", requestCode)
        return PendingIntent.getBroadcast(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
