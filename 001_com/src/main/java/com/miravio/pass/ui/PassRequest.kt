package com.miravio.pass.ui

/**
 * What the pass SDK is asked to show: a login form, the password change, or the phone change for
 * the account's current phone.
 */
sealed class PassRequest {
    data class Login(val mode: PassMode) : PassRequest()
    object ModifyPassword : PassRequest()
    data class ModifyPhone(val phone: String) : PassRequest()
}

/**
 * How the login form logs in: with a code sent by SMS, or with the password.
 */
enum class PassMode {
    SMS, PASSWORD
}

/**
 * The outcome the pass SDK reports to its caller.
 */
sealed class SealedPassResult {
    object Success : SealedPassResult()
    object Cancelled : SealedPassResult()
}
