/*
 * Shows the year choices of a ValidPeriodType as single-choice rows, with the current value
 * checked. Tapping a row hands back that row's year count and closes the dialog. Like the other
 * dialogs, its fields are set only by newInstance.
 */
package com.evrario.mtms.modules.userCenter.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Picks a certificate's validity period among those of its [ValidPeriodType]. */
class ValidPeriodDialog : DialogFragment() {
    private var current: ValidPeriodModel? = null
    private var type: ValidPeriodType = ValidPeriodType.IdCard
    private var onSelected: ((ValidPeriodModel) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored by the system, the dialog has lost its callback: it closes.
        if (onSelected == null) dismissAllowingStateLoss()
        // A value of -1 becomes "长期"; any other value n becomes "n年".
        val names = type.years.map { if (it == -1) "长期" else "${it}年" }.toTypedArray()
        return AlertDialog.Builder(requireContext()).setTitle("请选择有效期")
            .setSingleChoiceItems(names, type.years.indexOf(current?.time)) { dialog, which ->
                onSelected?.invoke(ValidPeriodModel(type.years[which]))
                dialog.dismiss()
            }.create()
    }

    companion object {
        fun newInstance(current: ValidPeriodModel, type: ValidPeriodType, onSelected: (ValidPeriodModel) -> Unit) =
            ValidPeriodDialog().also {
                it.current = current
                it.type = type
                it.onSelected = onSelected
            }
    }
}
