package com.evrario.mtms.modules.myorders.dialog

import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.NXDialog
import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.mtms.utils.callPhone

/** The people of a task to call. */
object ContactDialogs {
    /** A button for each of the task's initiator and contact that has a phone; a tap dials it. */
    fun create(data: ProgressCityDeliveryModel): NXDialog = NXDialog().apply {
        title = "联系"
        listOf(data.initiate_name to data.initiate_phone, data.contact_name to data.contact_phone)
            .filter { !it.second.isNullOrEmpty() }
            .forEach { (name, phone) ->
                addButton(DialogButton("${name ?: ""} $phone".trim(), DialogButtonStyle.Normal) {
                    it.dismiss()
                    callPhone(it.requireContext(), phone!!)
                })
            }
        addButton(DialogButton("取消", DialogButtonStyle.Negative) { it.dismiss() })
    }
}
