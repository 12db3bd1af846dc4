/*
 * ScanPickRequestBlock3 registers this as its onEnd callback; it only calls hideLoading on the
 * activity.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.base.BaseActivity

class ScanPickEndHandler3(
    private val activity: ScanPickActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.hideLoading()
    }
}
