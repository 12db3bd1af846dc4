package com.evrario.mtms.config

import com.evrario.mtms.SfApplication
import com.evrario.mtms.model.AppConfigModel
import com.evrario.mtms.network.task.AppConfigTask
import com.evrario.mtms.utils.NetworkRequester

/**
 * Is told when the app's config from the server (AppConfigTask) has been loaded.
 */
interface ConfigListener {
    fun onConfigChanged(config: AppConfigModel)
}

/**
 * The app's config from the server: loaded at the home screen's start and after each login, kept
 * here and handed to the listeners.
 */
object AppInitializer {
    private var config: AppConfigModel? = null
    private val listeners = mutableListOf<ConfigListener>()

    fun init() = loadConfig()

    fun currentConfig(): AppConfigModel? = config

    fun loadConfig() {
        NetworkRequester.request(SfApplication.requireContext, AppConfigTask.Parameters(), AppConfigTask::class.java) {
            onSuccess { response ->
                val loaded = response.data ?: return@onSuccess
                config = loaded
                listeners.toList().forEach { it.onConfigChanged(loaded) }
            }
        }
    }

    fun addConfigListener(listener: ConfigListener) {
        listeners.add(listener)
    }

    fun removeConfigListener(listener: ConfigListener) {
        listeners.remove(listener)
    }
}
