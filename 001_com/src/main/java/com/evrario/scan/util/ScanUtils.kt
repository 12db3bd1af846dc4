package com.evrario.scan.util

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

object ScanUtils {

    object Colors {
        /** Dims the preview around the scan frame. */
        val defaultMaskColor = Color.parseColor("#60000000")
        /** Darker mask while a decoded barcode image is shown. */
        val resultMaskColor = Color.parseColor("#B0000000")
    }

    fun dp2px(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    fun sp2px(context: Context, sp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()
}
