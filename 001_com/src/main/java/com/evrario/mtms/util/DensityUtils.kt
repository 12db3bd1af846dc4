package com.evrario.mtms.util

import android.content.res.Resources
import androidx.fragment.app.DialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.SfApplication

/**
 * Converts dp to pixels at the screen's density, and shows the app's dialogs.
 */
object DensityUtils {
    /** Rounded to the nearest pixel, for sizes and margins. */
    fun dp2px(dp: Float): Int = (dpToPx(dp) + 0.5f).toInt()

    /** Unrounded, for drawing. */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    fun getColor(colorRes: Int): Int = ContextCompat.getColor(SfApplication.requireContext, colorRes)

    fun showDialog(activity: FragmentActivity, dialog: DialogFragment, tag: String = dialog.javaClass.simpleName) {
        dialog.show(activity.supportFragmentManager, tag)
    }
}

/** This many dp in pixels, rounded. */
val Float.dp: Int
    get() = DensityUtils.dp2px(this)
