/*
 * Draws one calendar month as a header strip showing the year and month, above a 7-by-6 grid of
 * day cells, highlights a start-to-end selection, and turns taps into day selections. configure()
 * stores the month and year, counts the days, finds the weekday of the 1st, and requests layout.
 * onMeasure and onLayout derive square cells from the width, and onDraw paints the header and then
 * each day. setSelectedRange supplies the highlight, and ACTION_UP maps the touch point through
 * findDayAt to a day passed to the listener. configure() must run before drawing, because month,
 * daysInMonth, firstWeekday and weekStart are set only there.
 */
package com.solrodor.calendar.listcalendarselection.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.evrario.mtms.util.DensityUtils
import com.solrodor.calendar.listcalendarselection.R
import java.text.NumberFormat
import java.util.Calendar

class MonthView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	/** 显示月份 */
	private var month: Int = 0
	/**
	 * month is stored 0-based to match Calendar.MONTH, so a stored 0 is returned as 1.
	 */
	fun getMonth(): Int = this.month + 1
	/** 显示年份 */
	var year: Int = 0
		private set
	/** 当月第一天是周几 */
	private var firstWeekday: Int = 0
	/** 当月天数 */
	private var daysInMonth: Int = 0
	/** 周起始日 */
	private var weekStart: Int = 0
	private val columnCount: Int = 7
	/**
	 * Six rows fit the worst case: a 31-day month whose 1st falls in the last column needs 6 + 31
	 * = 37 cells, more than 5 rows hold.
	 */
	private val rowCount: Int = 6


	/** 日历内容宽 */
	private var contentWidth: Int = 0
	/** 日历内容高 */
	private var contentHeight: Int = 0

	private var cellWidth: Int = 0
	/**
	 * The day grid starts below this height, both in drawDays and in findDayAt.
	 */
	private val headerHeight = DensityUtils.dp2px(25f)
	private var cellHeight: Int = 0

	/**
	 * configure() moves this to the 1st of the shown month, and drawHeader reads its year and
	 * month.
	 */
	private val calendar: Calendar = Calendar.getInstance()

	private val dayTextPaint: TextPaint
	private val headerTextPaint: TextPaint
	private val selectedPaint: Paint
	private val rangePaint: Paint
	private val blackPaint: Paint
	private val headerPaint: Paint

	/**
	 * Days before minDate or after maxDate are drawn gray. When these are null,
	 * Calendar.before/after return false, so no day is grayed.
	 */
	private var minDate: Calendar? = null
	private var maxDate: Calendar? = null

	/**
	 * Set through setSelectedRange. Single days are matched by year, month and day of month only,
	 * and the range test uses strict before/after.
	 */
	private var startDate: Calendar? = null
	private var endDate: Calendar? = null

	private var dayClickListener: OnDayClickListener? = null

	//月视图初始化
	init {
		DensityUtils.dp2px(10f)
		dayTextPaint = TextPaint()
		headerTextPaint = TextPaint()
		selectedPaint = Paint()
		rangePaint = Paint()
		blackPaint = Paint()
		headerPaint = Paint()

		// Used as the week start when configure() gets a weekStart outside SUNDAY..SATURDAY.
		calendar.firstDayOfWeek = Calendar.SUNDAY
		val localeNumberFormatter = NumberFormat.getIntegerInstance(context.resources.configuration.locale)

		val resources = context.resources

		initPaints(resources)
	}

	/**
	 * 设置显示月视图年月和选中日设置
	 * @param month 显示月份
	 * @param year 显示年份
	 * @param weekStart 周起始日
	 * @param calendarMapper 日期映射函数
	 * @param dates 选择日期列表
	 */
	fun configure(month: Int, year: Int, weekStart: Int, calendarMapper: ((Calendar) -> Int)?, dates: Array<Calendar>?) {
		// The month argument is 1-based. An input outside 1..12, such as 13 giving 12, leaves the
		// previously shown month in place.
		val monthIndex = month - 1
		if (isValidMonth(monthIndex)) {
			this.month = monthIndex
		}
		this.year = year

		calendar.set(Calendar.YEAR, this.year)
		calendar.set(Calendar.MONTH, this.month)
		// The day is set to 1 so that DAY_OF_WEEK below gives the weekday of the month's first
		// day.
		calendar.set(Calendar.DAY_OF_MONTH, 1)
		daysInMonth = getDaysInMonth(this.month, this.year)
		firstWeekday = calendar.get(Calendar.DAY_OF_WEEK)
		this.weekStart = if (!isValidWeekday(weekStart)) calendar.firstDayOfWeek else weekStart

		for (i in 1..daysInMonth) {
			isToday(i, Calendar.getInstance())
		}

		// minDate and maxDate are the first and last array elements. A null or empty array keeps
		// the earlier bounds.
		if (dates != null && dates.isNotEmpty()) {
			minDate = dates[0]
			maxDate = dates[dates.size - 1]
		}

		requestLayout()
	}


	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
		val w = widthSize - paddingLeft - paddingRight
		// Each cell is a seventh of the width inside the padding, and cells are square. For
		// example, 720 px with no padding gives 102 px cells and a height of 612 px plus the
		// header.
		cellWidth = w / columnCount
		cellHeight = cellWidth


		val h = cellHeight * rowCount + headerHeight + paddingTop + paddingBottom
		val measuredHeight = View.resolveSize(h, heightMeasureSpec)

		setMeasuredDimension(widthMeasureSpec, measuredHeight)
	}

	/**
	 * The content size excludes padding, and the cells are rebuilt only when it changes. findDayAt
	 * uses contentWidth and contentHeight as its hit bounds.
	 */
	protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		val w = right - left - paddingRight
		val h = bottom - top - paddingBottom
		val contentWidth = w - paddingLeft
		val contentHeight = h - paddingTop

		if (contentWidth != this.contentWidth || contentHeight != this.contentHeight) {
			this.contentWidth = contentWidth
			this.contentHeight = contentHeight
			cellWidth = this.contentWidth / columnCount
			cellHeight = cellWidth
		}
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		drawHeader(canvas)
		drawDays(canvas)
	}

	private fun drawHeader(canvas: Canvas) {

		val headerText = "${calendar.get(Calendar.YEAR)}" + "年" + "${calendar.get(Calendar.MONTH) + 1}" + "月"

		// The header paint is left-aligned, so x is moved left by half the measured text width to
		// center it. The baseline sits at 3/4 of the header height.
		val x = canvas.width / 2 - headerTextPaint.measureText(headerText) / 2
		val y = (headerHeight.toFloat() * 3 / 4)

		canvas.drawRect(0f, 0f, canvas.width.toFloat(), headerHeight.toFloat(), headerPaint)
		canvas.drawText(headerText, x, y, headerTextPaint)
	}

	private fun drawDays(canvas: Canvas) {
		val dayTextPaint = dayTextPaint
		val selectedPaint = selectedPaint
		val rangePaint = rangePaint

		val cellWidth = cellWidth
		val cellHeight = cellHeight
		val colCount = columnCount

		// The first day starts in the column given by its offset from weekStart.
		var colIndex = getFirstDayOffset()

		var cellStartX = 0
		var cellRealStartX = 0
		var cellEndX = 0

		var cellStartY = headerHeight
		var cellYCenter = 0
		var cellEndY = 0

		//文字上下边界到基线距离的中点，用于文字垂直居中
		val textYCenter = (dayTextPaint.ascent() + dayTextPaint.descent()) / 2

		// This is a separate cleared calendar, so its time fields are zero. Each day is set on it
		// and compared against the selection.
		val calendar = Calendar.getInstance()
		calendar.clear()
		calendar.set(Calendar.YEAR, year)
		calendar.set(Calendar.MONTH, month)
		for (day in 1..daysInMonth) {
			cellRealStartX = cellWidth * colIndex
			// Despite its name, cellStartX is the horizontal center of the cell. With cellWidth
			// 100 and colIndex 2: real start 200, center 250, right edge 300.
			cellStartX = cellRealStartX + (cellWidth / 2)
			cellEndX = cellStartX + (cellWidth / 2)
			cellYCenter = cellStartY + (cellHeight / 2)
			cellEndY = cellYCenter + (cellHeight / 2)

			val today = Calendar.getInstance()
			// Today's cell shows the label 今天 instead of its number.
			val text = if (isToday(day, today)) "今天" else day.toString()

			calendar.set(Calendar.DAY_OF_MONTH, day)

			val padding = DensityUtils.dp2px(3f)
			// The background band is inset vertically by the padding at top and bottom. Its left
			// edge, cellEndX - cellWidth, equals the cell's real left edge.
			drawDayBackground(canvas, day, colIndex, (cellEndX - cellWidth).toFloat(), (cellEndY - cellHeight + padding).toFloat(), cellEndX.toFloat(), (cellEndY - padding).toFloat(), cellStartX.toFloat(), cellYCenter.toFloat(), calendar, selectedPaint, rangePaint)
			drawDayText(canvas, text, cellStartX.toFloat(), (cellYCenter - textYCenter).toFloat(), calendar, dayTextPaint)
			colIndex++

			if (colIndex == colCount) {
				colIndex = 0
				cellStartY += cellHeight
			}
		}
	}

	private fun drawDayBackground(canvas: Canvas, day: Int, colIndex: Int, cellRealStartX: Float, cellTop: Float, cellEndX: Float, cellBottom: Float, cellStartX: Float, cellYCenter: Float, calendar: Calendar, selectedPaint: Paint, rangePaint: Paint) {

		// The circle almost fills the cell width, minus a small inset.
		val radius = cellWidth / 2f - DensityUtils.dp2px(3f)
		val isInRange = endDate != null && calendar.after(startDate) && calendar.before(endDate)
		// Both-ends is tested first, so a one-day range draws a single circle and not two half
		// bands.
		val state = if (isSameDay(calendar, startDate) && isSameDay(calendar, endDate)) {
			DayState.BothSelectedState
		} else if (isSameDay(calendar, startDate)) {
			DayState.StartSelectedState
		} else if (isSameDay(calendar, endDate)) {
			DayState.EndSelectedState
		} else if (isInRange) {
			DayState.InRangeState
		} else DayState.UnselectedState

		if (state == DayState.UnselectedState) {
			// 未选中不绘制背景
		} else if (state == DayState.BothSelectedState) {
			canvas.drawCircle(cellStartX, cellYCenter, radius, selectedPaint)
		} else if (state == DayState.StartSelectedState) {
			// Without an end date the start is just a circle. With one, a band from the center to
			// the right edge joins the circle to the next day.
			if (endDate == null) {
				canvas.drawCircle(cellStartX, cellYCenter, radius, selectedPaint)
			} else {
				canvas.drawRect(cellStartX, cellTop, cellEndX, cellBottom, rangePaint)
				canvas.drawCircle(cellStartX, cellYCenter, radius, selectedPaint)
			}
		} else if (state == DayState.EndSelectedState) {
			// The end day gets a band from its left edge to its center, joining it to the previous
			// day.
			canvas.drawRect(cellRealStartX, cellTop, cellStartX, cellBottom, rangePaint)
			canvas.drawCircle(cellStartX, cellYCenter, radius, selectedPaint)
		} else if (state == DayState.InRangeState) {
			// A range day alone on its row edge gets only a circle: day 1 in the last column, or
			// the last day in the first column. Inner cells get a full-width band. A cell in the
			// last column or on the last day gets a left half band capped by a circle. A cell in
			// the first column or on day 1 gets a right half band capped by a circle.
			if (colIndex == columnCount - 1 && day == 1 || colIndex == 0 && day == daysInMonth) {
				canvas.drawCircle(cellStartX, cellYCenter, radius, rangePaint)
			} else if (colIndex != 0 && day != 1) {
				if (colIndex != columnCount - 1 && day != daysInMonth) {
					canvas.drawRect(cellRealStartX, cellTop, cellEndX, cellBottom, rangePaint)
				} else {
					canvas.drawRect(cellRealStartX, cellTop, cellStartX, cellBottom, rangePaint)
					canvas.drawCircle(cellStartX, cellYCenter, radius, rangePaint)
				}
			} else {
				canvas.drawRect(cellStartX, cellTop, cellEndX, cellBottom, rangePaint)
				canvas.drawCircle(cellStartX, cellYCenter, radius, rangePaint)
			}
		}
	}

	private fun drawDayText(canvas: Canvas, text: String, cellXCenter: Float, cellYCenter: Float, calendar: Calendar, dayTextPaint: Paint) {

		// The shared paint's color is reset for every day. It is white on selected ends, gray
		// outside min/max, and black otherwise.
		val dayIsSelected = isSameDay(calendar, startDate) || isSameDay(calendar, endDate)
		if (dayIsSelected) {
			dayTextPaint.color = resources.getColor(R.color.color_white)
		} else {
			dayTextPaint.color = if (calendar.before(minDate) || calendar.after(maxDate)) resources.getColor(R.color.color_gray_c8) else resources.getColor(R.color.color_black)
		}
		canvas.drawText(text, cellXCenter, cellYCenter, dayTextPaint)
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		// Adding 0.5 before truncating rounds the touch point to the nearest pixel.
		val touchX = (event.x + 0.5f).toInt()
		val touchY = (event.y + 0.5f).toInt()

		when (event.action) {
			MotionEvent.ACTION_DOWN -> findDayAt(touchX, touchY)
			// Only the finger-up position chooses a day.
			MotionEvent.ACTION_UP -> selectDay(findDayAt(touchX, touchY))
		}

		invalidate()

		// Returning true consumes the whole gesture, so ACTION_UP is delivered. The view redraws
		// after every event.
		return true
	}


	/**
	 * Either end may be null. A null endDate means no range band is drawn.
	 */
	fun setSelectedRange(startDate: Calendar?, endDate: Calendar?) {
		this.startDate = startDate
		this.endDate = endDate
		invalidate()
	}

	fun setOnDayClickListener(listener: OnDayClickListener?) {
		this.dayClickListener = listener
	}

	/**
	 * Returns the 1-based day under (x, y), or -1 when the point is outside the grid or on an
	 * empty cell. Example: header 75, cell 100, contentWidth 700, first offset 3, tap at (250,
	 * 280): row 2, col 2, day 2 + 14 + 1 - 3 = 14.
	 */
	private fun findDayAt(x: Int, y: Int): Int {
		val minX = x
		if (minX < 0 || minX >= contentWidth) {
			return -1
		}

		val minY = y

		if (minY < headerHeight || minY >= contentHeight) {
			return -1
		}

		val row = (minY - headerHeight) / cellHeight
		val col = (minX * columnCount) / contentWidth
		var index = col + (row * columnCount) + 1 - getFirstDayOffset()
		if (!isValidDay(index)) {
			index = -1
		}
		return index
	}

	/**
	 * Counts the columns between weekStart and the weekday of the 1st, wrapping by 7. A Tuesday
	 * 1st (3) with a Monday start (2) gives 1. With a Saturday start (7) it gives 3 - 7 + 7 = 3.
	 */
	private fun getFirstDayOffset(): Int {
		val dayOffset = firstWeekday - weekStart

		if (firstWeekday < weekStart) {
			//如果首天星期比较小
			return dayOffset + columnCount
		}

		return dayOffset
	}

	private fun isValidDay(day: Int): Boolean = day >= 1 && day <= daysInMonth

	/**
	 * Builds a calendar for the shown year and month at that day, with all other fields cleared,
	 * and hands it to the listener. Returns false for -1 or out-of-range days.
	 */
	private fun selectDay(dayOfMonth: Int): Boolean {
		if (!isValidDay(dayOfMonth)) {
			return false
		}

		dayClickListener?.run {
			val day = Calendar.getInstance().apply {
				clearTime(this)
				clear()
				set(year, month, dayOfMonth)
				time
			}


			onDaySelected(this@MonthView, day)
		}

		return true
	}

	private fun isValidMonth(month: Int): Boolean = month in 0..11

	private fun isValidWeekday(weekday: Int): Boolean = weekday >= Calendar.SUNDAY && weekday <= Calendar.SATURDAY

	private fun getDaysInMonth(month: Int, year: Int): Int {
		return when (month) {
			Calendar.JANUARY, Calendar.MARCH, Calendar.MAY, Calendar.JULY, Calendar.AUGUST, Calendar.OCTOBER, Calendar.DECEMBER -> 31
			Calendar.APRIL, Calendar.JUNE, Calendar.SEPTEMBER, Calendar.NOVEMBER -> 30
			// Gregorian leap rule: 2024 and 2000 have 29 days, 1900 has 28.
			Calendar.FEBRUARY -> if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) 29 else 28
			else -> throw IllegalArgumentException("Invalid Month")
		}
	}

	/**
	 * Compares against the given calendar. month is 0-based here, as in Calendar.MONTH.
	 */
	private fun isToday(day: Int, calendar: Calendar): Boolean = year == calendar.get(Calendar.YEAR) &&
			month == calendar.get(Calendar.MONTH) &&
			day == calendar.get(Calendar.DAY_OF_MONTH)

	private fun initPaints(resources: Resources) {
		headerTextPaint.isAntiAlias = true
		headerTextPaint.textSize = DensityUtils.dp2px(14f).toFloat()
		headerTextPaint.textAlign = Paint.Align.LEFT
		headerTextPaint.color = resources.getColor(R.color.color_gray_99)

		dayTextPaint.isAntiAlias = true
		dayTextPaint.color = resources.getColor(R.color.color_gray_e6)
		// The day text size is in raw pixels, unlike the header size.
		dayTextPaint.textSize = 48f
		dayTextPaint.textAlign = Paint.Align.CENTER

		selectedPaint.color = resources.getColor(R.color.color_blue)
		selectedPaint.isAntiAlias = true

		rangePaint.color = resources.getColor(R.color.color_blue_light)
		rangePaint.isAntiAlias = true

		blackPaint.color = resources.getColor(R.color.color_black)
		blackPaint.isAntiAlias = true

		headerPaint.color = resources.getColor(R.color.color_gray_f0)
		headerPaint.run {
			isAntiAlias = true
		}
	}

	/**
	 * Matches on year, month and day of month, ignoring time. If either argument is null, the
	 * result is false.
	 */
	private fun isSameDay(date1: Calendar?, date2: Calendar?): Boolean = date1 != null && date2 != null && date1[Calendar.YEAR] == date2[Calendar.YEAR] && date1[Calendar.MONTH] == date2[Calendar.MONTH] && date1[Calendar.DAY_OF_MONTH] == date2[Calendar.DAY_OF_MONTH]

	private fun clearTime(c: Calendar): Calendar {
		c.set(Calendar.HOUR_OF_DAY, 0)
		c.set(Calendar.MINUTE, 0)
		c.set(Calendar.SECOND, 0)
		c.set(Calendar.MILLISECOND, 0)
		c.time
		return c
	}


	/**
	 * Receives this view and the tapped day, set to the start of that day.
	 */
	interface OnDayClickListener {
		fun onDaySelected(view: MonthView, day: Calendar)
	}

	//天显示状态
	sealed class DayState {
		/**
		 * The five states chosen in drawDayBackground; each picks a different circle and band
		 * shape.
		 */
		object BothSelectedState : DayState()
		object StartSelectedState : DayState()
		object EndSelectedState : DayState()
		object InRangeState : DayState()
		object UnselectedState : DayState()
	}
}
