package com.evrario.mtms.util

import android.content.res.Resources

/**
 * Converts dp to pixels at the screen's density.
 */
object DensityUtils {
    /** Rounded to the nearest pixel, for sizes and margins. */
    fun dp2px(dp: Float): Int = (dpToPx(dp) + 0.5f).toInt()

    /** Unrounded, for drawing. */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
