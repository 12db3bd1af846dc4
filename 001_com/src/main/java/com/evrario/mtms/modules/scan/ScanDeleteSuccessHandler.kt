/*
 * Handles a delete-waybill response by checking data?.success. When it is true, an error dialog
 * opens with the response's reason, wired to the reset and retry actions. When it is false or data
 * is null, the message goes to handleError.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.model.ScanResultModel
import com.evrario.mtms.network.task.BaseResponseModel

class ScanDeleteSuccessHandler(
    private val activity: ScanPickActivity,
    private val withDialog: Boolean,
    private val code: String
) : Function1<BaseResponseModel<ScanResultModel>, Unit> {
    override fun invoke(response: BaseResponseModel<ScanResultModel>) {
        val result = response.data
        // The check compares against true, so both a null data and a false success take the else
        // branch.
        if (result?.success == true) {
            // Ask for confirmation before deleting the waybill
            activity.showErrorDialog(
                result.reason,
                ScanDeleteResetAction(activity, withDialog),
                ScanDeleteRetryAction(activity, code, withDialog)
            )
        } else {
            // When data or its reason is null, the fixed fallback literal is reported instead.
            activity.handleError(withDialog, result?.reason ?: "无法删除该运单")
        }
    }
}
