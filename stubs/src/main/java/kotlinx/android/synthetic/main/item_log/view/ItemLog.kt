// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout item_log: each finds its view by id.
package kotlinx.android.synthetic.main.item_log.view

import android.view.View
import android.widget.TextView
import com.evrario.mtms.R

val View.tvFinal: TextView get() = findViewById(R.id.tvFinal)
val View.nodeView: View get() = findViewById(R.id.nodeView)
val View.topLine: View get() = findViewById(R.id.topLine)
val View.bottomLine: View get() = findViewById(R.id.bottomLine)
val View.tvLocation: TextView get() = findViewById(R.id.tvLocation)
val View.tvDesc: TextView get() = findViewById(R.id.tvDesc)
val View.tvNodeName: TextView get() = findViewById(R.id.tvNodeName)
val View.tvTime: TextView get() = findViewById(R.id.tvTime)
val View.tvDate: TextView get() = findViewById(R.id.tvDate)
val View.tvLocationOffset: TextView get() = findViewById(R.id.tvLocationOffset)
