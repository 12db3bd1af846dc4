/*
 * newInstance puts the material type and the starting count into the arguments and keeps the
 * callback in a field. The callback is not in the arguments, so a dialog recreated by the system
 * has none. onCreateDialog builds the input and the buttons. onStart replaces the positive
 * button's click handler so that a refused count keeps the dialog open.
 */
package com.evrario.mtms.modules.materials.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evrario.mtms.model.MaterialType
import com.evrario.mtms.util.ToastUtils

/**
 * Asks how many of a material there are, before they are photographed; a count under 1 is
 * refused and the dialog stays.
 */
class MaterialsNumInputDialog : DialogFragment() {
    private var onConfirm: ((Int) -> Unit)? = null
    private lateinit var input: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored by the system, the dialog has lost its callback: it closes.
        if (onConfirm == null) dismissAllowingStateLoss()
        val type = arguments?.getSerializable("materialType") as? MaterialType
        input = EditText(requireContext()).apply {
            id = android.R.id.edit
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = "请输入数量"
            // A count of 0 (also stored for a null count) leaves the field empty, so the hint
            // shows.
            arguments?.getInt("count")?.takeIf { it > 0 }?.let { setText(it.toString()) }
        }
        return AlertDialog.Builder(requireContext())
            .setTitle("${type?.typeCh ?: ""}数量")
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", null)
            .create()
    }

    override fun onStart() {
        // The dialog is shown in super.onStart, so the button exists only from here on. Replacing
        // its handler stops the dialog from closing on its own.
        super.onStart()
        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            // Text that is not a number, or too big for an Int, becomes 0 and is refused. For
            // example, "abc" gives 0.
            val count = input.text.toString().trim().toIntOrNull() ?: 0
            if (count < 1) {
                ToastUtils.show("请输入数量")
                return@setOnClickListener
            }
            // The dialog is dismissed before the callback runs, so the callback sees it closed.
            dismiss()
            onConfirm?.invoke(count)
        }
    }

    companion object {
        fun newInstance(materialType: MaterialType, count: Int?, onConfirm: (Int) -> Unit) = MaterialsNumInputDialog().apply {
            arguments = Bundle().apply {
                putSerializable("materialType", materialType)
                putInt("count", count ?: 0)
            }
            this.onConfirm = onConfirm
        }
    }
}
