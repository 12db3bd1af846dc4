/*
 * Registers success, failure and end callbacks on a waybill-list request's NetworkDsl. Unlike the
 * ScanPick blocks, its success handler first plays the scanner sound, and failures are delegated
 * to handleError instead of being handled inline.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.model.WayBillListModel
import com.evrario.mtms.network.NetworkDsl
import com.evrario.mtms.network.task.BaseResponseModel

class ScanTrackedRequestBlock(
    private val withDialog: Boolean,
    private val activity: ScanPickActivity
) : Function1<NetworkDsl<BaseResponseModel<WayBillListModel>>, Unit> {
    override fun invoke(block: NetworkDsl<BaseResponseModel<WayBillListModel>>) {
        block.onSuccess(ScanTrackedSuccessHandler(withDialog, activity))
        block.onFailed(ScanTrackedFailureHandler(activity, withDialog))
        block.onEnd(ScanTrackedEndHandler(activity))
    }
}
