package com.evrario.mtms.util

import android.content.res.Resources
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Converts dp to pixels at the screen's density, and shows the app's dialogs.
 */
object DensityUtils {
    /** Rounded to the nearest pixel, for sizes and margins. */
    fun dp2px(dp: Float): Int = (dpToPx(dp) + 0.5f).toInt()

    /** Unrounded, for drawing. */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    fun getColor(colorRes: Int): Int =
        androidx.core.content.ContextCompat.getColor(com.evrario.mtms.SfApplication.requireContext, colorRes)

    fun showDialog(activity: FragmentActivity, dialog: DialogFragment, tag: String = dialog.javaClass.simpleName) {
        dialog.show(activity.supportFragmentManager, tag)
    }
}
