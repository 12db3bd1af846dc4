/*
 * Runs when the periodic job from CoreService fires and starts the ServiceStarter class if one is
 * set. Returning false reports the job finished and asks for no retry when stopped.
 */
package com.evrario.lib_android_shadow

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build

/**
 * jobservice 在android 5.0以上有效，用于快速拉数服务
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class JobSchedulerService : JobService() {
    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        ServiceStarter.getServiceClass()?.also {
            ServiceStarter.startService(applicationContext, it)
        }
        return false
    }

    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        return false
    }
}
