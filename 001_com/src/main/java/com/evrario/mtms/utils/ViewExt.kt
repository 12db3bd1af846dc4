package com.evrario.mtms.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import lib.design.ui.utils.system.bar.StatusBarUtils

/**
 * Makes this view as tall as the status bar, so that the screen's content starts below it.
 */
fun View.setupPlaceHolder() {
    layoutParams = layoutParams.apply { height = StatusBarUtils.getStatusBarHeight(context) }
}

/** Runs [callback] with the text after each change. */
fun EditText.addTextChangedCallback(callback: (Editable?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = callback(s)
    })
}
