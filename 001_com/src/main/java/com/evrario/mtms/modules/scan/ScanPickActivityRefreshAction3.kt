/*
 * Hides the activity's loading indicator when invoked; it does nothing else.
 */
package com.evrario.mtms.modules.scan

internal class ScanPickActivityRefreshAction3(private val activity: ScanPickActivity) :
    () -> Unit {
    override fun invoke() {
        activity.hideLoading()
    }
}
