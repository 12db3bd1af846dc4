/*
 * Invoking it just hides the loading indicator of the bound activity.
 */
package com.evrario.mtms.modules.scan

internal class ScanPickActivityReloadAction(private val activity: ScanPickActivity) :
    () -> Unit {
    override fun invoke() {
        activity.hideLoading()
    }
}
