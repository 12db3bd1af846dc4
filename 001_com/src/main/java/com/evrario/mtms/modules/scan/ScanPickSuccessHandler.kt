/*
 * On a successful waybill-list response, passes any non-null data to updateWayBillList.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.model.WayBillListModel
import com.evrario.mtms.network.task.BaseResponseModel

class ScanPickSuccessHandler(
    private val withDialog: Boolean,
    private val activity: ScanPickActivity
) : Function1<BaseResponseModel<WayBillListModel>, Unit> {
    override fun invoke(response: BaseResponseModel<WayBillListModel>) {
        response.data?.let { waybillList ->
            activity.updateWayBillList(waybillList)
        }
        // This runs even when data is null, so the dialog still closes, or scanning restarts.
        if (withDialog) {
            activity.mInputDialog?.dismiss()
        } else {
            activity.scanAgain()
        }
    }
}
