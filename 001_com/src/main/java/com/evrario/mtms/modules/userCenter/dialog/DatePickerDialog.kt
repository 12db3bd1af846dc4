/*
 * Lets the user pick one date within set bounds. newInstance sets the fields, and they are not
 * saved with the fragment. onCreateDialog builds a DatePicker limited to minDate and maxDate and
 * pre-sets it from the selected yyyyMMdd code. Confirming packs the picker's date back into a
 * yyyyMMdd OptionItem.
 */
package com.evrario.mtms.modules.userCenter.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Picks a day between two dates; the chosen day goes to the callback as a yyyyMMdd [OptionItem].
 */
class DatePickerDialog : DialogFragment() {
    private var title: String? = null
    private var minDate: Calendar? = null
    private var maxDate: Calendar? = null
    private var selected: OptionItem? = null
    private var onSelected: ((OptionItem?) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored by the system, the dialog has lost its callback: it closes.
        if (onSelected == null) dismissAllowingStateLoss()
        val picker = DatePicker(requireContext())
        minDate?.let { picker.minDate = it.timeInMillis }
        maxDate?.let { picker.maxDate = it.timeInMillis }
        // Splits the yyyyMMdd code into parts. For 20200102 this gives 2020, then 1 - 1 = 0 for
        // the month (DatePicker months start at zero), then day 2.
        selected?.code?.let { picker.updateDate(it / 10000, it / 100 % 100 - 1, it % 100) }
        // The negative button passes no listener, so cancelling never calls onSelected.
        return AlertDialog.Builder(requireContext()).setTitle(title).setView(picker)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                onSelected?.invoke(OptionItem(picker.year * 10000 + (picker.month + 1) * 100 + picker.dayOfMonth))
            }.create()
    }

    companion object {
        fun newInstance(
            title: String,
            minDate: Calendar,
            maxDate: Calendar,
            selected: OptionItem?,
            onSelected: (OptionItem?) -> Unit
        ) = DatePickerDialog().also {
            it.title = title
            it.minDate = minDate
            it.maxDate = maxDate
            it.selected = selected
            it.onSelected = onSelected
        }
    }
}
