package com.evrario.mtms.modules.myorders

import androidx.fragment.app.FragmentActivity
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogFactory
import com.evrario.lib.nxdesign.dialog.NXDialog
import com.evrario.mtms.model.AgreementModel

/** The dialogs of a task card's actions. */
object OrderDialogs {
    /**
     * Before the arrival of task [taskId]: the SOP and KPI the check brought, to read; [block] gets
     * true when the driver confirms, false when he cancels.
     */
    fun createArrivalDialog(activity: FragmentActivity, taskId: String, data: AgreementModel?, block: (Boolean) -> Unit): NXDialog {
        val sop = data?.sop?.data.orEmpty().flatMap { scene -> scene.list.orEmpty().map { "${scene.scene ?: ""} ${it.article ?: ""}" } }
        val kpi = data?.kpi?.data.orEmpty().map { "${it.type ?: ""} ${it.desc ?: ""} ${it.punish ?: ""}" }
        val builder = DialogFactory.create(activity)
        builder.setTitle("任务$taskId 到仓前请阅读")
        builder.setMessage((sop + kpi).joinToString("\n") { it.trim() })
        builder.addButton(DialogButton("取消", DialogButtonStyle.Negative) {
            it.dismiss()
            block(false)
        })
        builder.addButton(DialogButton("确认到仓", DialogButtonStyle.Positive) {
            it.dismiss()
            block(true)
        })
        return builder.build()
    }
}
