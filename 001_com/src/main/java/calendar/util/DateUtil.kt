package calendar.util

import java.util.Calendar

/** Compares calendars by their date; a null is never the same. */
object DateUtil {
    fun isSameDay(a: Calendar?, b: Calendar?): Boolean =
        isSameYear(a, b) && a!!.get(Calendar.DAY_OF_YEAR) == b!!.get(Calendar.DAY_OF_YEAR)

    fun isSameYear(a: Calendar?, b: Calendar?): Boolean =
        a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
}
