// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout activity_escort_history: each finds its view by id.
package kotlinx.android.synthetic.main.activity_escort_history

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evrario.mtms.R

val Activity.tvTimeFilter: TextView get() = findViewById(R.id.tvTimeFilter)
val Activity.ivSearch: ImageView get() = findViewById(R.id.ivSearch)
val Activity.containerFl: FrameLayout get() = findViewById(R.id.containerFl)
