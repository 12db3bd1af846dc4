/*
 * ScanDeleteSuccessHandler passes this as the second action to showErrorDialog; it calls
 * deleteWaybillTask again with the same code and flag.
 */
package com.evrario.mtms.modules.scan

class ScanDeleteRetryAction(
    private val activity: ScanPickActivity,
    private val code: String,
    private val withDialog: Boolean
) : Function0<Unit> {
    override fun invoke() {
        activity.deleteWaybillTask(code, withDialog)
    }
}
