/*
 * Handles a successful waybill-list response for ScanPickActivity. It first clears the error state
 * and stops with an error toast when the data is null. Otherwise it shows the action button only
 * for easy_shuttle, binds the waybill, arms the complete button and refreshes the buttons.
 */
package com.evrario.mtms.modules.scan

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.evrario.mtms.ViewIds
import com.evrario.mtms.model.ScanOrderItemModel
import com.evrario.mtms.model.WayBillListModel
import com.evrario.mtms.network.NetworkDsl
import com.evrario.mtms.network.task.BaseResponseModel
import common.lib.toast.core.util.ToastUtils
import common.view.state.ext.hide

internal class ScanPickActivityDataLoadAction(private val activity: ScanPickActivity, private val dsl: NetworkDsl<BaseResponseModel<WayBillListModel>>) :
    (BaseResponseModel<WayBillListModel>) -> Unit {
    override fun invoke(result: BaseResponseModel<WayBillListModel>) {
        // Hidden before the null check, so an earlier load failure's error group disappears even
        // when the data is missing.
        activity.findViewById<Group>(ViewIds.errorGroup)?.hide()
        val resultData = result.data
        if(resultData == null) {
            ToastUtils.showError("数据错误")
            return
        }
        activity.scannerFragment.getActionView()?.text = "一键接驳"
        // A null easy_shuttle counts as false, so the button stays gone.
        activity.scannerFragment.getActionView()?.visibility = if (resultData.easy_shuttle == true) View.VISIBLE else View.GONE
        // 始终刷新数据
        activity.bindWayBill(resultData)
        // Setting the listener replaces any earlier one, so repeated loads do not stack handlers.
        activity.findViewById<TextView>(ViewIds.completeTv)?.setOnClickListener {
            // Finishing is allowed once at least one item has been scanned
            val canScanning = activity.adapter?.getDataList()?.any {
                (it as ScanOrderItemModel).is_scanning == true
            } == true
            // If the adapter or its list is absent, the chain yields null and the == true check
            // turns it into false, which blocks finishing.
            if (canScanning) {
                activity.finish()
            } else {
                ToastUtils.showWarning("请扫描货物条码")
            }
        }
        activity.refreshButtons()
    }
}
