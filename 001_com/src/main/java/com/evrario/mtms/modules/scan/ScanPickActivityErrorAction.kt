package com.evrario.mtms.modules.scan

import common.lib.toast.core.util.ToastUtils

internal class ScanPickActivityErrorAction(private val useDialog: Boolean, private val activity: ScanPickActivity) :
    (Int, String) -> Unit {
    override fun invoke(code: Int, errorMsg: String) {
        // With the dialog the error is shown there, otherwise as a toast
        if (useDialog) {
            // If loadingDialog() returns null, the error is silently dropped.
            activity.loadingDialog()?.showError(errorMsg)
        } else {
            ToastUtils.showError(errorMsg)
            // Only the toast path refreshes the buttons; the dialog path leaves them as they are.
            activity.refreshButtons()
        }
    }
}
