package com.evrario.mtms.common.permission

/**
 * Asks for the app's runtime permissions. [init] sets whether a request is first intercepted by a
 * tip that explains it.
 */
object PermissionRequester {
    var intercept: Boolean = false
        private set

    fun init(intercept: Boolean) {
        this.intercept = intercept
    }
}
