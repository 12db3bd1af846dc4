/*
 * Draws one row of seven weekday labels, each centred in an equal-width column, as the header
 * above the calendar. setParams picks the first day of the week, fills the label array and asks
 * for a new layout. onMeasure then sets the column width, and onDraw paints the labels. The labels
 * stay unset until setParams runs, so it must be called before the first draw.
 */
package com.solrodor.calendar.listcalendarselection.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.solrodor.calendar.listcalendarselection.R
import com.evrario.mtms.util.DensityUtils
import java.util.Calendar

/**
 * 周日期view，显示周日，周一，周二……
 */
class DayOfWeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 一个星期七天
     */
    private val dayCount = 7

    /**
     * 一周的日期数组
     */
    private val dayLabels = arrayOfNulls<String>(dayCount)

    /**
     * 头部星期几文字高度
     */
    private var headerHeight = 0

    /**
     * 绘制条目单元格宽度
     */
    private var cellWidth = 0

    /**
     * 画笔
     */
    private val textPaint = TextPaint()

    /**
     * 一周的第一天，周日，周一，周二……
     */
    private var firstDayOfWeek = 0

    init {
        val backPanit = Paint()
        textPaint.isAntiAlias = true
        textPaint.textSize = DensityUtils.dp2px(12f).toFloat()
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = (resources.getColor(R.color.color_gray_99))
        textPaint.style = Paint.Style.FILL

        headerHeight = DensityUtils.dp2px(20f)
    }

    private fun drawLabels(canvas: Canvas) {
        // Ascent is negative and descent positive, so half their sum is the offset of the text's
        // middle from the baseline; subtracting it centres the glyphs on yPos.
        val yTextPos = (textPaint.descent() + textPaint.ascent()) / 2
        val yPos = (headerHeight / 2 + paddingTop).toFloat()
        //yTextPos :文字相对基线的偏移，yPos:就是当前的y轴位置
        for (i in 0 until dayCount) {
            // Centre of column i, for example with cellWidth 100 the third label (i=2) sits at x =
            // 250.
            val xPos = (i * cellWidth + cellWidth / 2).toFloat()
            canvas.drawText(dayLabels[i]!!, xPos, yPos - yTextPos, textPaint)
        }
    }

    /**
     * 填充一周数组的日历显示数组，并且从正确的view开始显示
     */
    private fun fillDayLabels() {
        // 设置星期头
        val defaultDaysLabels = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        for (i in 0 until dayCount) { // 从一周的第一天开始循环取标签
            // firstDayOfWeek uses Calendar numbering from 1, hence the minus one, and the modulo
            // wraps the week: firstDayOfWeek 2 gives indices 1 to 6 and then 0.
            dayLabels[i] = defaultDaysLabels[(i + firstDayOfWeek - 1) % dayCount]
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawLabels(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val contentWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // Integer division drops the remainder, so 703 px of content gives 100 px cells.
        cellWidth = contentWidth / dayCount

        val measuredWidth = widthMeasureSpec

        // 计算高度大小，如果不限制，就用定义的大小，如果限制了，用限制大小
        val measuredHeight = View.resolveSize(
            headerHeight + paddingTop + paddingBottom, heightMeasureSpec
        )

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    // ****************************************** 以下是数据绑定 ********************************

    /**
     * 一周的第一天，1代表周日，2代表周一，3代表周二……，不合法时使用系统默认值
     */
    fun setParams(firstDayOfWeek: Int = 1) {
        // 默认从周日开始
        this.firstDayOfWeek = if (!isValidDay(firstDayOfWeek)) {
            // Values outside 1 to 7 fall back to the default Calendar's first day, which depends
            // on the locale.
            Calendar.getInstance().firstDayOfWeek
        } else {
            firstDayOfWeek
        }

        fillDayLabels()
        requestLayout()
    }

    /**
     * 判断一周的第一天是否符合规范
     */
    private fun isValidDay(day: Int): Boolean {
        if (day < Calendar.SUNDAY || day > Calendar.SATURDAY) {
            return false
        }
        return true
    }
}
