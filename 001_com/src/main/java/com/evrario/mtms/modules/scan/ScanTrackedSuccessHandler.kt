package com.evrario.mtms.modules.scan

import com.evrario.mtms.model.WayBillListModel
import com.evrario.mtms.network.task.BaseResponseModel

class ScanTrackedSuccessHandler(
    private val withDialog: Boolean,
    private val activity: ScanPickActivity
) : Function1<BaseResponseModel<WayBillListModel>, Unit> {
    override fun invoke(response: BaseResponseModel<WayBillListModel>) {
        // Counted as a Scanner-source success before the list update, even when data is null.
        ScanTracker.ScanTrackerEvents.onScanSuccess(ScanTracker.ScanTrackerSource.Scanner)
        response.data?.let { waybillList ->
            ScanPickActivity.updateWayBillList(activity, waybillList)
        }
        // Closes the dialog or resumes scanning, as the untracked handlers do.
        if (withDialog) {
            ScanPickActivity.getInputDialog(activity)?.dismiss()
        } else {
            ScanPickActivity.resumeScan(activity)
        }
    }
}
