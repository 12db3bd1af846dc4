/*
 * Failure callback for ScanTrackedRequestBlock; hands only the message and the withDialog flag to
 * the activity's handleError.
 */
package com.evrario.mtms.modules.scan

class ScanTrackedFailureHandler(
    private val activity: ScanPickActivity,
    private val withDialog: Boolean
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        activity.handleError(withDialog, msg)
    }
}
