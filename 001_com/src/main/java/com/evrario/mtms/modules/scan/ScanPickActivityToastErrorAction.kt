/*
 * Shows the error message as an error toast; the code argument is ignored.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.util.ToastUtils

internal object ScanPickActivityToastErrorAction : (Int, String) -> Unit {
    override fun invoke(code: Int, errorMsg: String) {
        ToastUtils.showError(errorMsg)
    }
}
