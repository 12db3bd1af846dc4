package com.evrario.lib_android_shadow

import android.app.Service
import android.content.Context
import com.miravio.service.startServiceCompat

/**
 * Starts the service the app keeps alive and remembers its class, so that CoreService,
 * JobSchedulerService and WakeUpReceiver can start it again.
 */
object ServiceStarter {

    private var serviceClass: Class<out Service>? = null

    fun getServiceClass(): Class<out Service>? = serviceClass

    fun start(context: Context, clazz: Class<out Service>) {
        serviceClass = clazz
        startService(context, clazz)
    }

    fun startService(context: Context, clazz: Class<out Service>) {
        startServiceCompat(context, clazz)
    }
}
