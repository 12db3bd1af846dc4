package com.evrario.mtms.modules.scan

import com.evrario.lib.nxdesign.dialog.NXDialog as c

class ScanPickDismissAction(
    private val action: () -> Unit
) : Function1<c, Unit> {
    /**
     * The action runs before h0 on the argument, so if it throws, h0 is skipped.
     */
    override fun invoke(dismiss: c) {
        action()
        dismiss.dismiss()
    }
}
