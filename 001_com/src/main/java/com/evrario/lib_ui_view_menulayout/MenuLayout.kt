/*
 * Lays children out in a grid of numberPerLine columns, with every cell sized from the first
 * child. Settings come from XML attributes or the setters, each of which requests a new layout.
 * onMeasure measures every child at one exact column width and, for wrap_content height, sums the
 * rows. onLayout then takes child 0's measured size as the cell size and places child i at row i /
 * numberPerLine, column i % numberPerLine. Compact mode keeps child 0's width and centres the
 * rows. Otherwise cells stretch to fill the width between the paddings.
 */
package com.evrario.lib_ui_view_menulayout

import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.content.Context

class MenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle) {

    /**
     * Must be positive, since it divides the width and the child index in measure and layout.
     */
    private var numberPerLine = 3

    /**
     * Gap in pixels between columns; deviderVertical below is the gap between rows.
     */
    private var deviderHorizontal: Float = 0f

    private var deviderVertical: Float = 0f

    /**
     * When true, cells keep child 0's width and each row is centred. When false, cells share the
     * padded width equally.
     */
    private var isCompact: Boolean = false

    /**
     * Cell size set in onLayout from child 0 and applied to every child, whatever each child
     * measured.
     */
    private var itemWidth = 0
    private var itemHeight = 0

    init {
        // Missing attributes fall back to 3 columns, zero gaps and non-compact. The typed array is
        // recycled once read.
        context.obtainStyledAttributes(attrs, R.styleable.MenuLayout).apply {
            numberPerLine = getInt(R.styleable.MenuLayout_numberperline, 3)
            deviderHorizontal = getDimension(R.styleable.MenuLayout_deviderWidthHorizontal, 0f)
            deviderVertical = getDimension(R.styleable.MenuLayout_deviderWidthVertical, 0f)
            isCompact = getBoolean(R.styleable.MenuLayout_isCompact, false)
        }.recycle()
    }

    fun setNumberPerLine(numberPerLine: Int) {
        Log.e("menulayout", "setNumberPerLine")
        this.numberPerLine = numberPerLine
        requestLayout()
    }

    fun setDeviderHorizontal(deviderHorizontal: Float) {
        this.deviderHorizontal = deviderHorizontal
        requestLayout()
    }

    fun setDeviderVertical(deviderVertical: Float) {
        this.deviderVertical = deviderVertical
        requestLayout()
    }

    fun setIsCompact(isCompact: Boolean) {
        this.isCompact = isCompact
        requestLayout()
    }

    /**
     * Builds child specs with zero padding, so the parent's padding is not subtracted from the
     * space offered.
     */
    override fun measureChild(child: View, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        Log.e("menulayout", "measurechild")
        val lp: ViewGroup.LayoutParams = child.layoutParams
        val childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width)
        val childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height)
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Log.e("menulayout", "onlayout")
        val childCount = childCount
        if (childCount > 0) {
            // Non-compact example: width 330, no padding, gap 15, 3 per line gives (330 − 30) / 3
            // = 100 px per cell.
            val dummyChildWidth = if (isCompact) {
                getChildAt(0).measuredWidth
            } else {
                ((measuredWidth - paddingLeft - paddingRight - deviderHorizontal * (numberPerLine - 1)) / numberPerLine).toInt()
            }
            itemWidth = dummyChildWidth
            val dummyChildHeight = getChildAt(0).measuredHeight
            itemHeight = dummyChildHeight

        }
        for (i in 0 until childCount) {
            // Example at 3 per line: child 4 is in row 1, so its top is paddingTop + itemHeight +
            // deviderVertical.
            val startTop = paddingTop + (itemHeight + deviderVertical) * (i / numberPerLine)
            // Compact rows are centred in the full measured width, ignoring padding. Width 400,
            // cells 100, gap 10 gives a left margin of (400 − 300 − 20) / 2 = 40, and column 1
            // starts at 150.
            val startLeft = if (isCompact) {
                (measuredWidth - numberPerLine * itemWidth - (numberPerLine - 1) * deviderHorizontal) / 2 + (i % numberPerLine) * (itemWidth + deviderHorizontal)
            } else {
                paddingLeft + (i % numberPerLine) * (itemWidth + deviderHorizontal)
            }
            getChildAt(i).layout(startLeft.toInt(), startTop.toInt(), startLeft.toInt() + itemWidth, (startTop + itemHeight).toInt())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        val availableheight = MeasureSpec.getSize(heightMeasureSpec)
        // Only a fixed pixel width on child 0 counts. MATCH_PARENT and WRAP_CONTENT are negative,
        // so they fall back to the equal-share width.
        val childWidth = if (isCompact && childCount > 0 && getChildAt(0).layoutParams.width >= 0) {
            getChildAt(0).layoutParams.width
        } else {
            ((availableWidth - paddingLeft - paddingRight - deviderHorizontal * (numberPerLine - 1)) / numberPerLine).toInt()
        }
        // Every child gets the same exact width and the parent's own height spec.
        measureChildren(
            MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
        // Only a wrap_content height is computed here; any other height defers to the default
        // measure from the specs.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (childCount > 0) {
                // Rows are rounded up: 7 items at 3 per line give 3 rows and 2 vertical dividers.
                // Row height is child 0's measured height.
                val totalHeight = ((childCount + numberPerLine - 1) / numberPerLine * getChildAt(0).measuredHeight + (((childCount + numberPerLine - 1) / numberPerLine - 1) * deviderVertical) + paddingTop + paddingBottom).toInt()
                setMeasuredDimension(availableWidth, totalHeight)

            } else {
                // With no children the height is just the vertical padding.
                setMeasuredDimension(availableWidth, paddingTop + paddingBottom)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
