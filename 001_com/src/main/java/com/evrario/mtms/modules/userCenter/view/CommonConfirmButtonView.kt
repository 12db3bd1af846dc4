/*
 * Wraps the btn_next confirm button: callers set its text, toggle its enabled state and assign
 * clickListenerAction, which the button's click handler calls.
 */
package com.evrario.mtms.modules.userCenter.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.util.onSafeClick

class CommonConfirmButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    var clickListenerAction: (() -> Unit)? = null

    init {
        inflate(context, R.layout.layout_common_confirm_view, this)
        // onSafeClick gets an interval of 500L; the action is looked up on each click, so it may
        // be set later or left null.
        findViewById<TextView>(R.id.btn_next).onSafeClick(interval = 500L) {
            clickListenerAction?.invoke()
        }
    }

    fun setConfirmEnabled(isEnabled: Boolean) {
        findViewById<TextView>(R.id.btn_next).isEnabled = isEnabled
    }

    fun setButtonText(text: String) {
        findViewById<TextView>(R.id.btn_next).text = text
    }
}
