// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout view_progress_city_delivery: each finds its view by id.
package kotlinx.android.synthetic.main.view_progress_city_delivery.view

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.modules.myorders.views.CityDeliveryPillView

/**
 * Each getter is typed non-null, so a view without this id throws on access, where the plugin's
 * platform-typed property gave null.
 */
val View.topView: View get() = findViewById(R.id.topView)
val View.taskCodeTv: TextView get() = findViewById(R.id.taskCodeTv)
val View.nodeTv: TextView get() = findViewById(R.id.nodeTv)
val View.addressTv: TextView get() = findViewById(R.id.addressTv)
val View.endDateTv: TextView get() = findViewById(R.id.endDateTv)
val View.endTimeTv: TextView get() = findViewById(R.id.endTimeTv)
val View.mapFl: FrameLayout get() = findViewById(R.id.mapFl)
val View.navigateTv: TextView get() = findViewById(R.id.navigateTv)
val View.phoneFl: FrameLayout get() = findViewById(R.id.phoneFl)
val View.goodsPickFl: FrameLayout get() = findViewById(R.id.goodsPickFl)
val View.tv_cancelPick: TextView get() = findViewById(R.id.tv_cancelPick)
val View.subCarType: TextView get() = findViewById(R.id.subCarType)
val View.pillView: CityDeliveryPillView get() = findViewById(R.id.pillView)
val View.sliderBtnWrapper: LinearLayout get() = findViewById(R.id.sliderBtnWrapper)
val View.fetchLl: LinearLayout get() = findViewById(R.id.fetchLl)
val View.fetchTv: TextView get() = findViewById(R.id.fetchTv)
val View.fetchCompleteTv: TextView get() = findViewById(R.id.fetchCompleteTv)
