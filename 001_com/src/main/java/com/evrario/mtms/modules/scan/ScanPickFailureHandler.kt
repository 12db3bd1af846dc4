package com.evrario.mtms.modules.scan

import g.k.b.a.a.b

class ScanPickFailureHandler(
    private val withDialog: Boolean,
    private val activity: ScanPickActivity
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        b.c(b.a, msg, 0, 2, null)
        // On failure the dialog stays open and shows msg; code is never read.
        if (withDialog) {
            ScanPickActivity.getInputDialog(activity)?.showError(msg)
        } else {
            ScanPickActivity.resumeScan(activity)
        }
    }
}
