/*
 * Turns yyyyMMdd start numbers and a year count into dotted date-range text.
 */
package com.evrario.mtms.modules.userCenter.dialog

/** A certificate's validity as text: "2020.01.02-2030.01.02", or "2020.01.02-长期" for -1 years. */
object ValidPeriodFormatter {
    fun format(startDate: Int, years: Int): String {
        // Adding years*10000 changes only the year: 20200102 with 10 years gives 20300102.
        val end = if (years == -1) "长期" else day(startDate + years * 10000)
        return "${day(startDate)}-$end"
    }

    fun formatWithLabel(startDate: Int, years: Int, label: String): String = "${label}有效期：${format(startDate, years)}"

    /**
     * Splits yyyyMMdd by division into zero-padded year, month and day.
     */
    private fun day(date: Int) = "%04d.%02d.%02d".format(date / 10000, date / 100 % 100, date % 100)
}
