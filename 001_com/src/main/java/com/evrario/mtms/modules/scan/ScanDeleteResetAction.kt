/*
 * ScanDeleteSuccessHandler passes this as the first action to showErrorDialog; it calls scanAgain
 * only when withDialog is false.
 */
package com.evrario.mtms.modules.scan

class ScanDeleteResetAction(
    private val activity: ScanPickActivity,
    private val withDialog: Boolean
) : Function0<Unit> {
    override fun invoke() {
        if (!withDialog) {
            activity.scanAgain()
        }
    }
}
