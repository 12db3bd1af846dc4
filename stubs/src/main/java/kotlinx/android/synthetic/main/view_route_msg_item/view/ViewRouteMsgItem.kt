// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout view_route_msg_item: each finds its view by id.
package kotlinx.android.synthetic.main.view_route_msg_item.view

import android.view.View
import android.widget.TextView
import com.evrario.mtms.R

val View.indexTv: TextView get() = findViewById(R.id.indexTv)
val View.arriveTimeTv: TextView get() = findViewById(R.id.arriveTimeTv)
val View.addressTv: TextView get() = findViewById(R.id.addressTv)
val View.addressDetailTv: TextView get() = findViewById(R.id.addressDetailTv)
