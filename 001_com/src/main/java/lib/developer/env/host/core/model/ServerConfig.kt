package lib.developer.env.host.core.model

/**
 * One server setting: its default URL, the setting's name ("url", "passUrl", ...) and the URLs a
 * developer may choose from.
 */
data class ServerConfig(val defaultUrl: String, val key: String, val urls: List<String>)
