package com.evrario.mtms.modules.scan

import com.evrario.lib.nxdesign.dialog.NXDialog

class ScanPickDismissAction(
    private val action: () -> Unit
) : Function1<NXDialog, Unit> {
    /**
     * The action runs before dismiss on the argument, so if it throws, dismiss is skipped.
     */
    override fun invoke(dismiss: NXDialog) {
        action()
        dismiss.dismiss()
    }
}
