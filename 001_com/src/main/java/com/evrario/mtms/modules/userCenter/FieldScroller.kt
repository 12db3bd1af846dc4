package com.evrario.mtms.modules.userCenter

import android.app.Activity
import android.app.AlertDialog
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ScrollView

/**
 * Types a field's text (the plate number) of at most [maxLength] characters in a small input box,
 * with the field scrolled into view; the typed text goes to the input listener.
 */
class FieldScroller(
    private val activity: Activity,
    private val scrollView: ScrollView?,
    private val field: View?,
    private val maxLength: Int
) {
    private var onInput: ((String) -> Unit)? = null
    private var initialText = ""

    fun setOnInputListener(listener: (String) -> Unit) {
        onInput = listener
    }

    fun setInitialText(text: String) {
        initialText = text
    }

    fun show() {
        field?.let { scrollView?.smoothScrollTo(0, it.top) }
        val input = EditText(activity).apply {
            filters = arrayOf(InputFilter.LengthFilter(maxLength), InputFilter.AllCaps())
            setText(initialText)
        }
        AlertDialog.Builder(activity).setTitle("请输入车牌号").setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> onInput?.invoke(input.text.toString().trim()) }
            .show()
    }
}
