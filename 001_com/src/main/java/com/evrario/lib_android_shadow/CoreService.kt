/*
 * Keeps the service returned by ServiceStarter.getServiceClass running by setting up repeated
 * restarts on each start command. On API 21 and up it schedules a persisted periodic job that runs
 * JobSchedulerService; below that it sets a repeating wake-up alarm. In both cases it also starts
 * a 60-second RxJava timer. The subscription field holds that timer: while it is live, later start
 * commands skip the scheduling. onTaskRemoved and onDestroy dispose it, and onTaskRemoved also
 * starts the target service again at once.
 */
package com.evrario.lib_android_shadow

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.miravio.service.ServiceCompat
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 核心守护服务
 */
abstract class CoreService : ServiceCompat() {
    /**
     * Set only in onStartCommand and disposed in onTaskRemoved and onDestroy; it is null before
     * the first start.
     */
    private var subscription: Disposable? = null
    /**
     * 手动开始定时任务，守护进程
     * @param intent Intent
     * @param flags Int
     * @param startId Int
     * @return Int
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Only a null subscription, or a disposed one, goes on to schedule again.
        // Otherwise the service stays sticky without rescheduling.
        if (subscription?.isDisposed == false) {
            return START_STICKY
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Job id 1 is fixed, so scheduling again replaces the earlier job instead of adding
            // another.
            val builder = JobInfo.Builder(1, ComponentName(applicationContext, JobSchedulerService::class.java))
            // 1000 * 60 * 6 = 360,000 ms, a six-minute period, used as given only below API 24.
            builder.setPeriodic(1000 * 60 * 6)
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and up this later call overrides the six-minute period with the
                // platform's minimum period and flex.
                builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis())
            }
            builder.setPersisted(true) // 设备重启后，是否重新执行任务
            val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.schedule(builder.build())
        } else {
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(applicationContext, ServiceStarter.getServiceClass())
            // Request code 1 with FLAG_UPDATE_CURRENT reuses a matching pending intent, so
            // repeated starts keep one alarm target.
            val pi = PendingIntent.getService(applicationContext, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            //重启的间隔为3分钟,间接触发核心service
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 3,
                    (1000 * 60 * 3).toLong(), pi)
        }
        // Ticks are produced on the io scheduler and delivered to the main thread. Ticks the
        // consumer can't take are dropped, and errors go to StackTraceLogger.
        subscription = Flowable.interval(60L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    ServiceStarter.getServiceClass()?.also {
                        ServiceStarter.startService(applicationContext, it)
                    }
                }, StackTraceLogger.instance)
        // Sets the target service component to enabled; DONT_KILL_APP keeps this state change from
        // stopping the running app.
        packageManager.setComponentEnabledSetting(ComponentName(packageName, ServiceStarter.getServiceClass()!!.name),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        return START_STICKY
    }

    /**
     * Disposing the timer first lets the next onStartCommand see a disposed subscription and
     * schedule everything again.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        subscription?.dispose()
        ServiceStarter.getServiceClass()?.also {
            ServiceStarter.startService(applicationContext, it)
        }
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        subscription?.dispose()
        super.onDestroy()
    }

    /**
     * Error consumer shared through one instance; it prints the stack trace of any non-null
     * throwable and does nothing on null.
     */
    private class StackTraceLogger<T> : Consumer<Throwable> {

        companion object {

            val instance = StackTraceLogger<Throwable>()
        }

        override fun accept(throwable: Throwable?) {
            throwable?.let { throwable.printStackTrace() }
        }
    }
}
