package com.evrario.lib.nxdesign.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * Height is capped at 230dp with AT_MOST and the parent's height spec is ignored, so shorter
 * content still wraps.
 */
class MaxHeightScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ScrollView(context,
        attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(DialogFactory.dpToPx(230f), View.MeasureSpec.AT_MOST))
    }
}
