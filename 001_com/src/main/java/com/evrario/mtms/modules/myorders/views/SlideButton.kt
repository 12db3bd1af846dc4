package com.evrario.mtms.modules.myorders.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * A button that acts when slid to the right: a touch that ends at least half its width to the
 * right of where it began counts as a click.
 */
class SlideButton(context: Context) : AppCompatTextView(context) {

    private var downX = 0f

    var textStyle: Typeface?
        get() = typeface
        set(value) {
            typeface = value
        }

    fun applyTextSize(unit: Int, size: Float) = setTextSize(unit, size)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> if (event.x - downX >= width / 2f) performClick()
        }
        return true
    }
}
