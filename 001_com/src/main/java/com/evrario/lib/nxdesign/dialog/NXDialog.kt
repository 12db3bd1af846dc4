/*
 * Builds a plain dialog in code from fields set before it is shown: a centred title, a scrolling
 * message that takes the spare height, and one row of equal-width buttons. DialogBuilder fills
 * these fields and host. show then attaches the fragment to the host's fragment manager, and
 * onCreateDialog turns the fields into views.
 */
package com.evrario.lib.nxdesign.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * The app's dialog: a title, a message and a row of buttons; each button's click gets this dialog.
 */
open class NXDialog : DialogFragment() {
    var title: CharSequence? = null
    var message: CharSequence? = null
    private val buttons = mutableListOf<DialogButton>()
    /**
     * Set by DialogBuilder; while it is null, show does nothing.
     */
    internal var host: FragmentActivity? = null

    fun addButton(button: DialogButton) {
        buttons.add(button)
    }

    /**
     * Shows the dialog over the screen it was built for.
     */
    fun show(tag: String = javaClass.simpleName) {
        host?.let { show(it.supportFragmentManager, tag) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored by the system, the dialog has lost its texts and buttons: it closes.
        if (buttons.isEmpty()) dismissAllowingStateLoss()
        val context = requireContext()
        // 20dp in pixels: at density 2.0 this gives 40px on the sides and top and 20px at the
        // bottom.
        val padding = (20 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding / 2)
        }
        title?.let {
            root.addView(TextView(context).apply {
                text = it
                textSize = 18f
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER
            })
        }
        message?.let {
            // A height of 0 with weight 1 lets the message take the room the title and buttons
            // leave, and it scrolls when it is longer.
            root.addView(ScrollView(context).apply {
                addView(TextView(context).apply {
                    text = it
                    textSize = 14f
                    setTextColor(Color.DKGRAY)
                    setPadding(0, padding / 2, 0, padding / 2)
                })
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        val row = LinearLayout(context)
        buttons.forEach { button ->
            row.addView(Button(context).apply {
                text = button.text
                // Positive buttons get the theme colour only after DialogFactory.initTheme has set
                // a non-zero resource; every other button keeps the default text colour.
                if (button.style == DialogButtonStyle.Positive && DialogFactory.themeColor != 0) {
                    setTextColor(context.getColor(DialogFactory.themeColor))
                }
                // The click hands over this dialog, so the callback decides whether to dismiss it.
                setOnClickListener { button.onClick(this@NXDialog) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(row)
        return Dialog(context).apply { setContentView(root) }
    }
}
