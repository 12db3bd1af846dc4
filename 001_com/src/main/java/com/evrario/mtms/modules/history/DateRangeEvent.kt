package com.evrario.mtms.modules.history

/** The date range picked for the escort history, "yyyy-MM-dd", sent as event 106. */
data class DateRangeEvent(val start: String, val end: String)
