package com.evrario.mtms.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewUtils {
    /** Lays [view] out at its own size and draws it into a bitmap (a map marker's picture). */
    fun fromView(view: View): Bitmap {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(maxOf(1, view.measuredWidth), maxOf(1, view.measuredHeight), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
