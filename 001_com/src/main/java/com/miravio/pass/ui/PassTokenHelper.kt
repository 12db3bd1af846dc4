package com.miravio.pass.ui

/**
 * The pass SDK's entry: set up once with [init].
 */
object PassTokenHelper {
    var config: PassConfig? = null
        private set

    fun init(config: PassConfig) {
        this.config = config
    }
}
