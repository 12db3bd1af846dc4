/*
 * A FrameLayout whose children are drawn inside a rounded or circular clip supplied by
 * CardRadiusHelper. The helper is set up from the XML attributes, receives the view size on every
 * size change and clips the canvas in dispatchDraw. Corner radii sit in pairs in the helper's
 * radii: indices 0-1 top-left, 2-3 top-right, 4-5 bottom-right, 6-7 bottom-left. The getters
 * return the first value of each pair.
 */
package com.evrario.mtms.widgets.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.evrario.mtms.widgets.helper.CardRadiusHelper

/**
 *
 * Desc: 圆角布局
 */
open class SFCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    private val cardHelper = CardRadiusHelper()

    init {
        cardHelper.setup(context, attrs)
        // 4.3 以下设置软件渲染
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Saving and restoring around the clip keeps it from affecting drawing after the children.
        val count = canvas.save()
        cardHelper.clip(canvas)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
    }

    fun getBottomLeftRadius(): Float {
        return cardHelper.getRadii()[6]
    }

    fun getBottomRightRadius(): Float {
        return cardHelper.getRadii()[4]
    }

    fun getTopLeftRadius(): Float {
        return cardHelper.getRadii()[0]
    }

    fun getTopRightRadius(): Float {
        return cardHelper.getRadii()[2]
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cardHelper.updateSize(this, width, height)
    }

    /**
     * 设置左下角圆角
     */
    fun setBottomLeftRadius(radius: Int) {
        cardHelper.run {
            // Both values of the pair get the same radius, so the corner is circular; the Int is
            // stored as is, with no dp conversion.
            getRadii()[6] = radius.toFloat()
            getRadii()[7] = radius.toFloat()
        }
        invalidate()
    }

    /**
     * 设置右下角圆角
     */
    fun setBottomRightRadius(radius: Int) {
        cardHelper.run {
            getRadii()[4] = radius.toFloat()
            getRadii()[5] = radius.toFloat()
        }
        invalidate()
    }

    fun setRadius(radius: Int) {
        // Sets every entry, so all four corners get the same radius.
        for (index in cardHelper.getRadii().indices) {
            cardHelper.getRadii()[index] = radius.toFloat()
        }
        invalidate()
    }

    /**
     * 设置是否裁剪为圆形
     *
     * @param roundAsCircle round as circle or not
     */
    fun setRoundAsCircle(roundAsCircle: Boolean) {
        cardHelper.setRoundAsCircle(roundAsCircle)
        invalidate()
    }

    /**
     * 设置左上角圆角
     */
    fun setTopLeftRadius(radius: Int) {
        cardHelper.run {
            getRadii()[0] = radius.toFloat()
            getRadii()[1] = radius.toFloat()
        }
        invalidate()
    }

    /**
     * 设置右上角圆角
     */
    fun setTopRightRadius(radius: Int) {
        cardHelper.run {
            getRadii()[2] = radius.toFloat()
            getRadii()[3] = radius.toFloat()
        }
        invalidate()
    }
}
