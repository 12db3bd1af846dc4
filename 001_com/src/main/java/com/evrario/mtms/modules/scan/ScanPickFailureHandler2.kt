/*
 * Failure callback for ScanPickRequestBlock2. It always toasts the message, then shows the message
 * in the input dialog in dialog mode, or restarts scanning otherwise.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.util.ToastUtils

class ScanPickFailureHandler2(
    private val withDialog: Boolean,
    private val activity: ScanPickActivity
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        ToastUtils.showError(msg)
        if (withDialog) {
            // If mInputDialog is null here, only the toast appears.
            activity.mInputDialog?.showError(msg)
        } else {
            activity.scanAgain()
        }
    }
}
