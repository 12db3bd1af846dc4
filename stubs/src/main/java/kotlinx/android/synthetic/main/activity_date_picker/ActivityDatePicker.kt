// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout activity_date_picker: each finds its view by id.
package kotlinx.android.synthetic.main.activity_date_picker

import android.app.Activity
import android.widget.TextView
import com.solrodor.calendar.listcalendarselection.view.ListCalendarView
import com.evrario.mtms.R

val Activity.tvFilter1: TextView get() = findViewById(R.id.tvFilter1)
val Activity.tvFilter2: TextView get() = findViewById(R.id.tvFilter2)
val Activity.tvFilter3: TextView get() = findViewById(R.id.tvFilter3)
val Activity.datePickerView: ListCalendarView get() = findViewById(R.id.datePickerView)
val Activity.tvConfirm: TextView get() = findViewById(R.id.tvConfirm)
