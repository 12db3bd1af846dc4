package com.evrario.mtms.modules.scan

import com.evrario.lib.nxdesign.dialog.NXDialog as c

class ScanPickDismissAction2(
    private val action: () -> Unit
) : Function1<c, Unit> {
    /**
     * Same order as ScanPickDismissAction: the action first, then dismiss on the argument.
     */
    override fun invoke(dismiss: c) {
        action()
        dismiss.dismiss()
    }
}
