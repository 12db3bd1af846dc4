/*
 * Builds an information dialog for a task's unfetched waybills. The title carries the total count,
 * and the message holds one line per list entry plus a recipient line when a contact name is
 * present.
 */
package com.evrario.mtms.modules.myorders.dialog

import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.NXDialog
import com.evrario.mtms.model.UnFetchedListModel

/** The waybills of a task not yet fetched, which keep its fetch from completing. */
object UnFetchedDialogs {
    fun create(taskId: String, data: UnFetchedListModel?): NXDialog = NXDialog().apply {
        title = "任务$taskId 还有${data?.not_get_total_count ?: ""}件未取货"
        // For example, an entry with 2 of 5 unfetched reads "未取 2/5：" followed by its ids. A
        // missing count shows as "-", and a null list adds no lines.
        message = (data?.list.orEmpty().map {
            "未取 ${it.not_get_count ?: "-"}/${it.total_count ?: "-"}：${it.waybill_id_list.orEmpty().joinToString("、")}"
        } + listOfNotNull(data?.contact_name?.let { "收件人：$it ${data.contact_phone ?: ""}" })).joinToString("\n")
        addButton(DialogButton("知道了", DialogButtonStyle.Positive) { it.dismiss() })
    }
}
