package com.evrario.mtms.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

object DensityUtils {
    fun showDialog(activity: FragmentActivity, dialog: DialogFragment, tag: String = dialog.javaClass.simpleName) {
        dialog.show(activity.supportFragmentManager, tag)
    }
}
