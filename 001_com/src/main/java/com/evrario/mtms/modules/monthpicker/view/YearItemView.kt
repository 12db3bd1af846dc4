/*
 * Draws one year as a titled grid of twelve month cells, six per row in two rows, and reports a
 * tap on a cell as a Calendar for the first of that month. onMeasure and onLayout derive square
 * cells from the available width, and onDraw paints the header band with the year, then each
 * cell's range highlight and its label. setSelectedRange sets the highlighted range. setYear fixes
 * the year and takes the first and last elements of its disabled-days array as the bounds outside
 * which labels are greyed. getMonthAt maps touches back to a month using the same cell size and
 * row spacing as drawing, so the two must change together, and only ACTION_UP notifies
 * OnMonthClickListener.
 */
package com.evrario.mtms.modules.monthpicker.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import calendar.util.DateUtil
import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils
import java.util.Calendar

class YearItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    def: Int = 0
) : View(context, attributeSet, def) {


    /**
     * Stays 0 until setYear is called; drawMonths, isCurrentMonth and selectMonth all build their
     * dates from it.
     */
    private var year: Int = 0
    private var monthClickListener: OnMonthClickListener? = null

    /**
     * Only its YEAR field is read, by drawYearTitle, and setYear keeps it in step with year.
     */
    private val calendar: Calendar = Calendar.getInstance()

    private var firstWeekday: Int = 0
    private val daysPerWeek: Int = 7
    private val monthCount: Int = 12
    private val columnCount = 2

    private var gridWidth: Int = 0
    private var gridHeight: Int = 0
    private var cellWidth: Int = 0
    private var cellHeight: Int = 0
    /**
     * Height of the year title band; both drawing and hit testing place the first row below it.
     */
    private val headerHeight: Int = DensityUtils.dp2px(25f)
    /**
     * Vertical gap between the two rows; getMonthAt treats a touch inside it as no month.
     */
    private var rowSpacing: Int = DensityUtils.dp2px(10f)

    private val monthTextPaint = TextPaint()
    private val yearTextPaint = TextPaint()
    private val headerPaint = Paint()
    private val selectedPaint = Paint()
    private val rangePaint = Paint()
    private val blackPaint = Paint()

    /**
     * Bounds for greying labels, taken from setYear's disabledDays; while null, Calendar.before
     * and after return false, so no side is limited.
     */
    private var minDate: Calendar? = null
    private var maxDate: Calendar? = null
    /**
     * With only rangeStart set, a single circle is drawn; with both set, the months between are
     * shaded.
     */
    private var rangeStart: Calendar? = null
    private var rangeEnd: Calendar? = null

    private val calendarWeekday: Int = 0

    init {
        calendar.firstDayOfWeek = Calendar.SUNDAY
        initPaints(context.resources)
    }


    interface OnMonthClickListener {
        fun onMonthSelected(view: YearItemView, cal: Calendar)
    }

    fun setOnMonthClickListener(listener: OnMonthClickListener?) {
        monthClickListener = listener
    }

    /**
     * When disabledDays is non-empty, its first and last elements become minDate and maxDate; a
     * null or empty array keeps the previous bounds. requestLayout re-measures and redraws the
     * view.
     */
    fun setYear(
        year: Int,
        setRangeDateBlock: ((Calendar) -> Int)? = null,
        disabledDays: Array<Calendar>? = null
    ) {
        this.year = year
        this.calendar.set(Calendar.YEAR, year)
        for (i in 0 until monthCount) {
            val month = i + 1
            val today = Calendar.getInstance()
            isCurrentMonth(month, today)
        }

        disabledDays?.takeIf { it.isNotEmpty() }?.let {
            minDate = it[0]
            maxDate = it[it.size - 1]
        }
        requestLayout()
    }

    /**
     * Replaces both bounds and redraws; a null end leaves just the start circle.
     */
    fun setSelectedRange(start: Calendar?, end: Calendar?) {
        rangeStart = start
        rangeEnd = end
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawYearTitle(canvas!!)
        drawMonths(canvas)
    }

    /**
     * Walks months 1 to 12 in row-major order and derives each cell's rectangle from its centre.
     * For a 600px grid, cells are 100px wide, so month 3 (column 2) is centred at x = 250 +
     * paddingLeft, with edges at 200 and 300.
     */
    private fun drawMonths(canvas: Canvas) {
        val textPaint = monthTextPaint
        val selectedPaint = selectedPaint
        val rangePaint = rangePaint
        val width = cellWidth
        val height = cellHeight
        val heightHalf = height / 2

        // Vertical centre of the first row, just below the header band.
        var baseline = heightHalf + headerHeight + paddingTop
        // Subtracting this half of ascent plus descent (ascent is negative) from the centre puts
        // the text's visual middle on the cell centre.
        val day = (textPaint.ascent() + textPaint.descent()) / 2

        // A cleared Calendar makes each cell date midnight on the 1st of its month, which is what
        // drawMonthCell and drawMonthLabel compare against the bounds.
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar[Calendar.YEAR] = year
        var columnIndex = 0

        for (month in 1..monthCount) {
            val widthHalf = width / 2
            // x is the horizontal center of the cell
            val x = columnIndex * width + widthHalf + paddingLeft
            // Right edge of the cell; the left edge is right - width.
            val right = widthHalf + x
            val bottom = baseline + heightHalf

            val now = Calendar.getInstance()
            // The current month gets a separate fixed label instead of its number.
            val monthInfo = if (isCurrentMonth(month, now)) "本月" else "${month}月"


            calendar[Calendar.MONTH] = month - 1
            calendar[Calendar.DAY_OF_MONTH] = 1
            // Insets the highlight band 3dp at the top and bottom, so it is thinner than the cell.
            val circleOffset = DensityUtils.dp2px(3f)

            drawMonthCell(
                canvas, month, columnIndex,
                (right - width).toFloat(), (bottom - height + circleOffset).toFloat(),
                right.toFloat(), (bottom - circleOffset).toFloat(),
                x.toFloat(), baseline.toFloat(),
                calendar, selectedPaint, rangePaint
            )

            drawMonthLabel(
                canvas, monthInfo,
                x.toFloat(), baseline.toFloat() - day, calendar, textPaint
            )
            columnIndex++

            if (month == monthCount / 2) {
                baseline += height + rowSpacing
                columnIndex = 0
            }
        }
    }


    /**
     * Chooses a SelectionState for the month and paints the highlight behind the label. Bound
     * cells get a selectedPaint circle plus a half-width rangePaint bar toward the inside of the
     * range, so the bars join the full-width in-range cells into one continuous band.
     */
    private fun drawMonthCell(
        canvas: Canvas,
        month: Int,
        columnIndex: Int,
        leftX: Float,
        topY: Float,
        rightX: Float,
        bottomY: Float,
        startX: Float,
        startY: Float,
        month1: Calendar,
        selectedPaint: Paint,
        rangePaint: Paint
    ) {
        val radius = cellWidth / 2f - DensityUtils.dp2px(3f)
        // Strictly between the bounds. Calendar.after and before return false for a null argument,
        // so a missing start also gives false.
        val isInRange = rangeEnd != null && month1.after(rangeStart) && month1.before(rangeEnd)

        // Order matters: a range that starts and ends in one month matches the first branch before
        // the start-only and end-only ones.
        val selectionState: SelectionState = when {
            isSameMonth(month1, rangeStart) && isSameMonth(
                month1,
                rangeEnd
            ) -> SelectionState.StartAndEndSelection

            isSameMonth(month1, rangeStart) -> SelectionState.StartOnlySelection
            isSameMonth(month1, rangeEnd) -> SelectionState.EndOnlySelection
            isInRange -> SelectionState.InRangeSelection
            else -> SelectionState.OutsideSelection
        }


        when (selectionState) {
            SelectionState.StartAndEndSelection -> canvas.drawCircle(
                startX,
                startY,
                radius.toFloat(),
                selectedPaint
            )

            SelectionState.StartOnlySelection -> {
                // Without an end, the start is a lone circle and no bar is drawn.
                if (rangeEnd == null) {
                    canvas.drawCircle(startX, startY, radius, selectedPaint)
                }
                if (rangeEnd == null) {
                    return
                }
                canvas.drawRect(
                    startX,
                    topY,
                    rightX,
                    bottomY,
                    rangePaint
                )
                canvas.drawCircle(startX, startY, radius, selectedPaint)
            }

            SelectionState.EndOnlySelection -> {
                canvas.drawRect(
                    leftX,
                    topY,
                    startX,
                    bottomY,
                    rangePaint
                )
                canvas.drawCircle(startX, startY, radius, selectedPaint)
            }

            // In-range cells at the start or end of a row get a circle over a half bar, which
            // rounds the band there; interior cells get a full-width rectangle.
            SelectionState.InRangeSelection -> when {
                columnIndex == monthCount / columnCount - 1 && month == 1 || columnIndex == 0 && month == monthCount -> {
                    canvas.drawCircle(startX, startY, radius, rangePaint)
                }

                // Column 0 holds months 1 and 7; the half bar runs right from the centre.
                columnIndex == 0 || month == 1 -> {
                    canvas.drawRect(
                        startX,
                        topY,
                        rightX,
                        bottomY,
                        rangePaint
                    )
                    canvas.drawCircle(startX, startY, radius, rangePaint)
                }

                // Column 5 holds months 6 and 12; the half bar runs left to the centre.
                columnIndex == monthCount / columnCount - 1 || month == monthCount -> {
                    canvas.drawRect(
                        leftX,
                        topY,
                        startX,
                        bottomY,
                        rangePaint
                    )
                    canvas.drawCircle(
                        startX,
                        startY,
                        radius,
                        rangePaint
                    )
                }

                else -> {
                    canvas.drawRect(
                        leftX,
                        topY,
                        rightX,
                        bottomY,
                        rangePaint
                    )
                }
            }

            SelectionState.OutsideSelection -> {}
        }

    }

    /**
     * Every branch sets the shared paint's colour, because the colour carries over to the next
     * label. The label is white when DateUtil.isSameDay matches the date to either range bound,
     * grey outside minDate..maxDate, and black otherwise.
     */
    private fun drawMonthLabel(
        canvas: Canvas,
        label: String, x: Float, y: Float, date: Calendar, paint: Paint
    ) {
        when {
            DateUtil.isSameDay(date, rangeStart) || DateUtil.isSameDay(date, rangeEnd) -> paint.color =
                DensityUtils.getColor(R.color.white)

            date.before(minDate) || date.after(maxDate) -> paint.color =
                DensityUtils.getColor(R.color.color_c8c8c8)

            else -> paint.color = DensityUtils.getColor(R.color.color_000000)
        }

        canvas.drawText(label, x, y, paint)
    }


    /**
     * Fills the header band, then centres the title by hand because yearTextPaint is left-aligned.
     * The baseline sits at three quarters of the header height, e.g. 37.5px for a 50px header.
     */
    private fun drawYearTitle(canvas: Canvas) {
        val yearTitle = "${calendar.get(Calendar.YEAR)}年"
        val x = (canvas.width / 2 - yearTextPaint.measureText(yearTitle) / 2)
        val y = (headerHeight * 3.0f) / 4
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), headerHeight.toFloat(), headerPaint)
        canvas.drawText(yearTitle, x, y, yearTextPaint)
    }


    /**
     * Wraps the difference of the two weekday fields into 0..6 by adding 7 when it is negative.
     * Neither field is ever reassigned, so the result is 0.
     */
    private fun getStartOffset(): Int {
        var offset: Int = calendarWeekday - firstWeekday
        if (calendarWeekday < firstWeekday) {
            offset += daysPerWeek
        }
        return offset
    }


    /**
     * Example: gridWidth 600, cellHeight 100, rowSpacing 20, headerHeight 50 and a touch at
     * content (250, 200). The remainder 150 % 120 = 30 is inside a cell, the row is 150 / 120 = 1
     * (so 6), the column is 250 * 6 / 600 = 2, and the month is 1 + 6 + 2 = 9.
     */
    private fun getMonthAt(x: Int, y: Int): Int {
        val computedX = x - paddingLeft

        if (computedX < 0 || computedX >= gridWidth) {
            return -1
        }

        val computedY = y - paddingTop

        if (computedY < headerHeight || computedY >= gridHeight) {
            return -1
        }

        val rowPitch = cellHeight + rowSpacing
        // A remainder of cellHeight or more falls in the gap between rows.
        if ((computedY - headerHeight) % rowPitch >= cellHeight) {
            return -1
        }
        // Row index times six cells per row.
        val startIdx: Int = (computedY - headerHeight) / rowPitch * (monthCount / columnCount)
        // Column index, scaling x across six equal columns.
        val endIdx: Int = computedX * (monthCount / columnCount) / gridWidth
        var month = 1 + (startIdx + endIdx) - getStartOffset()

        // Rejects results outside 1..12, such as a third row below the grid.
        if (!isValidMonth(month)) {
            month = -1
        }

        return month
    }

    private fun isValidMonth(month: Int): Boolean {
        return month in 1..12
    }


    /**
     * monthTextPaint is centre-aligned so labels draw at the cell-centre x; drawMonthLabel
     * replaces its colour on every draw.
     */
    private fun initPaints(res: Resources) {
        yearTextPaint.apply {
            isAntiAlias = true
            textSize = DensityUtils.dp2px(14f).toFloat()
            textAlign = Paint.Align.LEFT
            color = res.getColor(R.color.color_gray_99)
        }

        monthTextPaint.apply {
            isAntiAlias = true
            color = res.getColor(R.color.color_gray_e6)
            textSize = DensityUtils.dp2px(14f).toFloat()
            textAlign = Paint.Align.CENTER
        }

        selectedPaint.apply {
            color = res.getColor(R.color.color_blue)
            isAntiAlias = true
        }

        rangePaint.apply {
            color = res.getColor(R.color.color_blue_light)
            isAntiAlias = true
        }

        blackPaint.apply {
            color = res.getColor(R.color.color_black)
            isAntiAlias = true
        }

        headerPaint.apply {
            this.setColor(res.getColor(R.color.color_gray_f0))
            isAntiAlias = true
        }
    }


    /**
     * month is 1-based and Calendar.MONTH is 0-based, hence month - 1.
     */
    private fun isCurrentMonth(month: Int, today: Calendar): Boolean {
        return this.year == today.get(Calendar.YEAR) && month - 1 == today.get(Calendar.MONTH)
    }

    /**
     * Recomputes cell size only when the padded content area changes; cells are square, one sixth
     * of the grid width. gridWidth and gridHeight are also the limits that getMonthAt tests
     * against.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val w = right - left - paddingRight
        val h = bottom - top - paddingBottom
        val measuredGridWidth = w - paddingLeft
        val measuredGridHeight = h - paddingTop

        if (measuredGridWidth != gridWidth || measuredGridHeight != gridHeight) {
            gridWidth = measuredGridWidth
            gridHeight = measuredGridHeight
            this.cellWidth = measuredGridWidth / (monthCount / columnCount)
            this.cellHeight = cellWidth
        }
    }

    /**
     * Height is two square rows, one rowSpacing, the header and vertical padding. With 100px
     * cells, 20px spacing and a 50px header that is 270px plus padding, which resolveSize then
     * fits to the parent's constraint.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dateCellWidth = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight) / (monthCount / columnCount)
        cellWidth = dateCellWidth
        cellHeight = dateCellWidth
        val contentHeight: Int = cellHeight * columnCount + rowSpacing * (columnCount - 1) + headerHeight + paddingTop + paddingBottom
        setMeasuredDimension(widthMeasureSpec, resolveSize(contentHeight, heightMeasureSpec))
    }

    /**
     * Rounds touch coordinates to the nearest pixel and resolves a month for every event, but only
     * ACTION_UP selects it. Returning true claims the gesture; without that the view would not
     * receive ACTION_UP after ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val touchedMonth = getMonthAt((event!!.x + 0.5f).toInt(), (event.y + 0.5f).toInt())

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {

            }

            MotionEvent.ACTION_UP -> {
                selectMonth(touchedMonth)
            }
        }

        invalidate()

        return true
    }

    /**
     * An invalid month, such as -1 from getMonthAt, returns false without notifying the listener.
     */
    private fun selectMonth(month: Int): Boolean {
        if (!isValidMonth(month)) {
            return false
        }

        val cal = Calendar.getInstance()
        truncateToMonth(cal)
        // clear() resets every field, so the result is midnight on the 1st of the month in year;
        // each tap hands the listener a new instance.
        cal.clear()
        cal.set(
            year,
            month - 1,
            1
        )
        // getTime forces the Calendar to recompute its fields from the values just set.
        cal.time


        monthClickListener?.onMonthSelected(this, cal)

        return true
    }


    /**
     * Moves cal in place to midnight on the 1st of its month and returns the same instance.
     */
    private fun truncateToMonth(cal: Calendar): Calendar {
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        cal.time
        return cal
    }


    /**
     * False if either side is null; compares only YEAR and MONTH, so any day and time within the
     * month match.
     */
    private fun isSameMonth(cal: Calendar?, selectedDate: Calendar?): Boolean {
        return cal != null && selectedDate != null && cal[Calendar.YEAR] == selectedDate[Calendar.YEAR] && cal[Calendar.MONTH] == selectedDate[Calendar.MONTH]

    }

    // Range selection states
    sealed class SelectionState {
        /**
         * drawMonthCell picks exactly one of these per cell, and as singletons they are matched by
         * identity in its when.
         */
        object StartAndEndSelection : SelectionState()
        object StartOnlySelection : SelectionState()
        object EndOnlySelection : SelectionState()
        object InRangeSelection : SelectionState()
        object OutsideSelection : SelectionState()
    }
}
