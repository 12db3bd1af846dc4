// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout view_self_route_plan_card: each finds its view by id.
package kotlinx.android.synthetic.main.view_self_route_plan_card.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evrario.mtms.modules.selfrouteplan.view.SelfRoutePlanBtnView
import com.evrario.mtms.R

val View.labelIv: ImageView get() = findViewById(R.id.labelIv)
val View.some_id: TextView get() = findViewById(R.id.some_id)
val View.connectedTv: TextView get() = findViewById(R.id.connectedTv)
val View.phoneIv: ImageView get() = findViewById(R.id.phoneIv)
val View.timeTv: TextView get() = findViewById(R.id.timeTv)
val View.priceTv: TextView get() = findViewById(R.id.priceTv)
val View.carRequireTv: TextView get() = findViewById(R.id.carRequireTv)
val View.carLengthTv: TextView get() = findViewById(R.id.carLengthTv)
val View.buttonsView: SelfRoutePlanBtnView get() = findViewById(R.id.buttonsView)
