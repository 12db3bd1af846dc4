/*
 * Handles a waybill-list success. It plays ScanTracker's Scanner sound, applies any non-null data
 * through updateWayBillList, then dismisses the input dialog in dialog mode or calls scanAgain
 * otherwise.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.model.WayBillListModel
import com.evrario.mtms.network.task.BaseResponseModel

class ScanTrackedSuccessHandler(
    private val withDialog: Boolean,
    private val activity: ScanPickActivity
) : Function1<BaseResponseModel<WayBillListModel>, Unit> {
    override fun invoke(response: BaseResponseModel<WayBillListModel>) {
        // The sound plays before the null check on data, so it sounds even when the response
        // carries no list.
        ScanTracker.play(ScanTracker.Sound.Scanner)
        response.data?.let { waybillList ->
            activity.updateWayBillList(waybillList)
        }
        if (withDialog) {
            activity.mInputDialog?.dismiss()
        } else {
            activity.scanAgain()
        }
    }
}
