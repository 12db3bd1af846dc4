package com.evrario.mtms.util

import android.content.Context
import android.widget.Toast
import com.evrario.mtms.SfApplication

object ToastUtils {
    fun show(text: String?) {
        if (text.isNullOrEmpty()) return
        Toast.makeText(SfApplication.requireContext, text, Toast.LENGTH_SHORT).show()
    }
}

fun Context.showToast(text: String?) = ToastUtils.show(text)
