/*
 * Click handler that flips the view's selected state on every call.
 */
package com.evrario.mtms.modules.scan

import android.view.View

internal object ScanPickActivityToggleSelectAction : (View) -> Unit {
    override fun invoke(it: View) {
        it.isSelected = it.isSelected.not()
    }
}
