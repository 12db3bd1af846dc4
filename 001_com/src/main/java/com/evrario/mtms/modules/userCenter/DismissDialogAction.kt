/*
 * Reusable dialog button action that simply dismisses the dialog.
 */
package com.evrario.mtms.modules.userCenter

import com.evrario.lib.nxdesign.dialog.NXDialog

internal object DismissDialogAction : (NXDialog) -> Unit {
    override fun invoke(it: NXDialog) {
        it.dismiss()
    }
}
