/*
 * Registers the numbered-3 success, failure and end callbacks on a waybill-list request's
 * NetworkDsl. The success and failure handlers share one withDialog flag, which decides whether
 * the input dialog is updated or scanAgain is called.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.model.WayBillListModel
import com.evrario.mtms.network.NetworkDsl
import com.evrario.mtms.network.task.BaseResponseModel

class ScanPickRequestBlock3(
    private val withDialog: Boolean,
    private val activity: ScanPickActivity
) : Function1<NetworkDsl<BaseResponseModel<WayBillListModel>>, Unit> {
    override fun invoke(block: NetworkDsl<BaseResponseModel<WayBillListModel>>) {
        block.onSuccess(ScanPickSuccessHandler3(withDialog, activity))
        block.onFailed(ScanPickFailureHandler3(withDialog, activity))
        block.onEnd(ScanPickEndHandler3(activity))
    }
}
