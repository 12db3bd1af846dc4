package com.evrario.mtms.modules.scan

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.mtms.util.dp2px

/**
 * The scan screens' manual entry: a waybill number typed in. Confirm hands the trimmed number to
 * [confirmCallBack] and leaves the dialog open, so the screen can show the server's answer in it
 * ([showError]) or close it; an empty entry is refused with the hint.
 */
class LoadingDialog(
    context: Context,
    title: String,
    private val hint: String,
    private val confirmCallBack: (String) -> Unit
) : Dialog(context) {

    private val input = EditText(context)
    private val errorTv = TextView(context)

    init {
        val padding = dp2px(context, 16f)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            text = title
            textSize = 17f
            setTextColor(Color.BLACK)
        })
        input.hint = hint
        input.setSingleLine()
        root.addView(input)
        errorTv.setTextColor(Color.RED)
        errorTv.visibility = View.GONE
        root.addView(errorTv)
        val buttons = LinearLayout(context)
        buttons.addView(Button(context).apply {
            text = "取消"
            setOnClickListener { dismiss() }
        }, LinearLayout.LayoutParams(0, -2, 1f))
        buttons.addView(Button(context).apply {
            text = "确定"
            setOnClickListener { confirm() }
        }, LinearLayout.LayoutParams(0, -2, 1f))
        root.addView(buttons)
        setContentView(root)
    }

    private fun confirm() {
        val code = input.text.toString().trim()
        if (code.isEmpty()) {
            showError(hint)
            return
        }
        errorTv.visibility = View.GONE
        confirmCallBack(code)
    }

    /** Shows [message] under the entry; the dialog stays open for another try. */
    fun showError(message: String) {
        errorTv.text = message
        errorTv.visibility = View.VISIBLE
    }

    override fun show() {
        input.setText("")
        errorTv.visibility = View.GONE
        super.show()
    }
}
