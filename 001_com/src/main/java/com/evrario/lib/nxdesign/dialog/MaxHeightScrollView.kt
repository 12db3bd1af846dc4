/*
 * Caps the scroll view's height at 230 dp while letting it be shorter when its content is smaller.
 */
package com.evrario.lib.nxdesign.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import com.evrario.mtms.util.DensityUtils

class MaxHeightScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ScrollView(context,
        attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced outright, so the view may size to its content but
        // never past 230 dp.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(230f), View.MeasureSpec.AT_MOST))
    }
}
