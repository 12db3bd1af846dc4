package com.evrario.mtms.modules.scan

import com.evrario.lib.nxdesign.dialog.NXDialog

class ScanPickDismissAction2(
    private val action: () -> Unit
) : Function1<NXDialog, Unit> {
    /**
     * Same order as ScanPickDismissAction: the action first, then dismiss on the argument.
     */
    override fun invoke(dismiss: NXDialog) {
        action()
        dismiss.dismiss()
    }
}
