/*
 * Applies a loaded waybill list to the activity and warns when some items were not picked up. A
 * response without data is ignored.
 */
package com.evrario.mtms.modules.scan

import com.evrario.mtms.model.WayBillListModel
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.util.ToastUtils

internal class ScanPickActivityWayBillLoadAction(private val activity: ScanPickActivity) :
    (BaseResponseModel<WayBillListModel>) -> Unit {
    override fun invoke(it: BaseResponseModel<WayBillListModel>) {
        it.data?.let {
            activity.updateWayBillList(it)
            // Missing counts are treated as 0: scanning 3 of a total of 5 warns, and a null total
            // never warns.
            if ((it.scanning_count ?: 0) <  (it.total_count ?: 0)) {
                ToastUtils.showWarning("部分单号取件失败，请按单号逐票扫描取件")
            }
        }
    }
}
