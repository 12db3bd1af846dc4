package com.evrario.mtms.util

import android.view.View
import android.widget.TextView

object TextViewUtils {
    /** Shows [text], or hides the view when it is null or empty. */
    fun setTextOrHide(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Shows [text], or [default] when it is null or empty. */
    fun setTextOrDefault(view: TextView, text: String?, default: String) {
        view.text = if (text.isNullOrEmpty()) default else text
    }

    /** Shows [text], or nothing when it is null. */
    fun setTextOrEmpty(view: TextView, text: String?) {
        view.text = text ?: ""
    }
}
