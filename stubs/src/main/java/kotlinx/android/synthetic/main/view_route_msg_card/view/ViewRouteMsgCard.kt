// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout view_route_msg_card: each finds its view by id.
package kotlinx.android.synthetic.main.view_route_msg_card.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.mtms.modules.selfrouteplan.view.RouteMsgItemView
import com.evrario.mtms.R

val View.suitableTimeTv: TextView get() = findViewById(R.id.suitableTimeTv)
val View.mileageTv: TextView get() = findViewById(R.id.mileageTv)
val View.startRouteItemView: RouteMsgItemView get() = findViewById(R.id.startRouteItemView)
val View.detailLl: LinearLayout get() = findViewById(R.id.detailLl)
val View.nodeTv: TextView get() = findViewById(R.id.nodeTv)
val View.openTv: TextView get() = findViewById(R.id.openTv)
val View.centerMapTv: TextView get() = findViewById(R.id.centerMapTv)
val View.contentLl: LinearLayout get() = findViewById(R.id.contentLl)
val View.endRouteItemView: RouteMsgItemView get() = findViewById(R.id.endRouteItemView)
val View.bottomMapTv: TextView get() = findViewById(R.id.bottomMapTv)
