package lib.developer.env.host.core

import android.content.Context
import dev.center.config.mode.core.DeveloperMode

/**
 * The server settings chosen in developer mode. A config maps each setting's name to its URL; the
 * chosen URLs are kept by DeveloperMode, where the network code reads them.
 */
object DeveloperHelper {
    private var options: DeveloperOptions? = null

    fun init(context: Context, options: DeveloperOptions) {
        this.options = options
    }

    /**
     * Each setting's chosen URL, or its default when none was chosen.
     */
    fun getCurrentConfig(): Map<String, String> =
        options?.serverConfigs.orEmpty().associate { it.key to getUrl(it.key, it.defaultUrl) }

    fun applyConfig(config: Map<String, String>) {
        config.forEach { (key, url) -> DeveloperMode.putString(key, url) }
    }

    fun getUrl(key: String, default: String): String = DeveloperMode.getString(key, default)
}
