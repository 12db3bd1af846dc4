package com.miravio.pass.ui

/**
 * What the pass (login) SDK is set up with: its server, the platform name, the device's client id,
 * the look of its screens and the push client id.
 */
class PassConfig(
    val url: String,
    val platform: String,
    val cuid: String,
    val uiConfig: PassUiConfig,
    val clientId: String
)
