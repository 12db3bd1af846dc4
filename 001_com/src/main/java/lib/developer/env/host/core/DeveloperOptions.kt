package lib.developer.env.host.core

import lib.developer.env.host.core.model.ServerConfig

/**
 * What the developer tools are set up with: the server settings and the handler that opens a URL.
 */
object DeveloperOptions {
    var serverConfigs: List<ServerConfig> = emptyList()
        private set
    var urlHandler: ((String) -> Unit)? = null
        private set

    fun setServerConfigs(configs: List<ServerConfig>) {
        serverConfigs = configs
    }

    fun setUrlHandler(handler: (String) -> Unit) {
        urlHandler = handler
    }

    fun build(): DeveloperOptions = this
}
