// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout view_self_route_self: each finds its view by id.
package kotlinx.android.synthetic.main.view_self_route_self.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evrario.mtms.R

val View.phoneFl: FrameLayout get() = findViewById(R.id.phoneFl)
val View.taskTv: TextView get() = findViewById(R.id.taskTv)
val View.examTv: TextView get() = findViewById(R.id.examTv)
val View.intentionTv: TextView get() = findViewById(R.id.intentionTv)
