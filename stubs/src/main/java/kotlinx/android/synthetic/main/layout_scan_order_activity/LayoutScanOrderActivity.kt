// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout layout_scan_order_activity: each finds its view by id.
package kotlinx.android.synthetic.main.layout_scan_order_activity

import android.app.Activity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R

val Activity.flashLightTv: TextView get() = findViewById(R.id.flashLightTv)
val Activity.photoTv: TextView get() = findViewById(R.id.photoTv)
val Activity.skillMenuLayout: ConstraintLayout get() = findViewById(R.id.skillMenuLayout)
val Activity.bottomCodeLayout: ConstraintLayout get() = findViewById(R.id.bottomCodeLayout)
val Activity.tvDes: TextView get() = findViewById(R.id.tvDes)
