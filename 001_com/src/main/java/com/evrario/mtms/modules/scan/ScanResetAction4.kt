/*
 * Calls scanAgain on the activity when withDialog is false; in dialog mode it does nothing.
 */
package com.evrario.mtms.modules.scan

class ScanResetAction4(
    private val withDialog: Boolean,
    private val activity: ScanPickActivity
) : Function0<Unit> {
    override fun invoke() {
        if (!withDialog) {
            activity.scanAgain()
        }
    }
}
