/*
 * A LinearLayout whose height measure spec is capped before the normal measurement runs, by
 * default at 80% of the screen height.
 */
package com.evrario.mtms.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.evrario.mtms.utils.NetworkRequester

/**
 *
 * Desc: 默认最高不超过屏幕80%的LinearLayout
 */
class MaxHeightLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var maxHeight = 0

    init {
        // Example: a 2000px screen height gives maxHeight 1600.
        maxHeight = (NetworkRequester.getScreenHeight(context) * 0.8).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        var maxHeightSpec: Int? = null
        // Only the spec size is lowered and its mode is kept, so 1800 AT_MOST becomes 1600 AT_MOST
        // while 1200 passes unchanged; edit-mode previews skip the cap.
        if (heightSize > maxHeight) {
            maxHeightSpec = maxHeight
        }
        super.onMeasure(
            widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                maxHeightSpec ?: heightSize,
                heightMode
            )
        )
    }

    fun setMaxHeight(height: Int) {
        maxHeight = height
    }
}
