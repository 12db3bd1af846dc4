/*
 * Passes a scan response's data, which may be null, to the activity's handleScanResult. The dialog
 * flag and scanned code fixed at construction go along with it.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.model.ScanResultModel
import com.evrario.mtms.network.task.BaseResponseModel

internal class ScanPickActivityScanResultAction(private val activity: ScanPickActivity, private val useDialog: Boolean, private val code: String) :
    (BaseResponseModel<ScanResultModel>) -> Unit {

    override fun invoke(it: BaseResponseModel<ScanResultModel>) {
        activity.handleScanResult(it.data, useDialog, code)
    }
}
