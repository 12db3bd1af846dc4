package com.evrario.mtms.util

import android.content.Context
import android.widget.Toast
import com.evrario.mtms.SfApplication

object ToastUtils {
    fun show(text: String?) {
        if (text.isNullOrEmpty()) return
        Toast.makeText(SfApplication.requireContext, text, Toast.LENGTH_SHORT).show()
    }

    fun showError(text: String?) = show(text)

    fun showInfo(text: String?) = show(text)

    fun showWarning(text: String?) = show(text)

    /**
     * The text, or "" for null (the views that fill their text through ToastUtils).
     */
    fun safeText(text: String?): String = com.evrario.mtms.utils.safeText(text)
}

fun Context.showToast(text: String?) = ToastUtils.show(text)
