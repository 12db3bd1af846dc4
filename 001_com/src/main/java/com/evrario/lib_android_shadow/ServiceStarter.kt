package com.evrario.lib_android_shadow

import android.app.Service
import android.content.Context
import com.evrario.mtms.lifecycle.storage.KeyValueStore
import com.miravio.service.startServiceCompat

/**
 * Starts the service the app keeps alive and keeps its class in the app's KeyValueStore, so that
 * CoreService, JobSchedulerService and WakeUpReceiver can start it again, after a reboot too.
 */
object ServiceStarter {

    private const val KEY_SERVICE_CLASS = "keep_alive_service_class"

    @Suppress("UNCHECKED_CAST")
    fun getServiceClass(): Class<out Service>? =
        KeyValueStore.preferences.getString(KEY_SERVICE_CLASS, null)?.let { Class.forName(it) as Class<out Service> }

    fun start(context: Context, clazz: Class<out Service>) {
        KeyValueStore.preferences.putString(KEY_SERVICE_CLASS, clazz.name)
        startService(context, clazz)
    }

    fun startService(context: Context, clazz: Class<out Service>) {
        startServiceCompat(context, clazz)
    }
}
