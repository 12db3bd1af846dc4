/*
 * Registers success, failure and end callbacks on a waybill-list request's NetworkDsl. The success
 * and failure handlers both receive the same withDialog flag, which decides whether the input
 * dialog is updated or scanAgain is called.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.model.WayBillListModel
import com.evrario.mtms.network.NetworkDsl
import com.evrario.mtms.network.task.BaseResponseModel

class ScanPickRequestBlock(
    private val withDialog: Boolean,
    private val activity: ScanPickActivity
) : Function1<NetworkDsl<BaseResponseModel<WayBillListModel>>, Unit> {
    override fun invoke(block: NetworkDsl<BaseResponseModel<WayBillListModel>>) {
        block.onSuccess(ScanPickSuccessHandler(withDialog, activity))
        block.onFailed(ScanPickFailureHandler(withDialog, activity))
        block.onEnd(ScanPickEndHandler(activity))
    }
}
