package com.evrario.mtms.modules.userCenter

import f.n.a.c

/**
 * Shared button action that only closes the dialog, used by Cancel.
 */
internal object DismissDialogAction : (c) -> Unit {
    override fun invoke(it: c) {
        it.h0()
    }
}
