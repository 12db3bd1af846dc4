/*
 * Passes a failed request's message, with the stored withDialog flag, to the activity's
 * handleError.
 */
package com.evrario.mtms.modules.scan

class ScanDeleteFailureHandler(
    private val activity: ScanPickActivity,
    private val withDialog: Boolean
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        activity.handleError(withDialog, msg)
    }
}
