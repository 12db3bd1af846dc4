// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout item_escort_detail_top_layout: each finds its view by id.
package kotlinx.android.synthetic.main.item_escort_detail_top_layout

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.modules.myorders.views.CityDeliveryPillView
import com.evrario.mtms.modules.orderdetail.view.ExceptionInfoCardView

/**
 * Unlike the plugin, which put View-receiver properties in the layout's .view package, these sit
 * in the layout's own package; a missing id also makes each getter throw rather than give null.
 */
val View.tvTaskId: TextView get() = findViewById(R.id.tvTaskId)
val View.tvTime: TextView get() = findViewById(R.id.tvTime)
val View.prePriceLl: LinearLayout get() = findViewById(R.id.prePriceLl)
val View.prePriceTv: TextView get() = findViewById(R.id.prePriceTv)
val View.prePriceStateTv: TextView get() = findViewById(R.id.prePriceStateTv)
val View.prePriceHelpIv: ImageView get() = findViewById(R.id.prePriceHelpIv)
val View.priceTv: TextView get() = findViewById(R.id.priceTv)
val View.priceStateTv: TextView get() = findViewById(R.id.priceStateTv)
val View.priceHelpIv: ImageView get() = findViewById(R.id.priceHelpIv)
val View.verifyRemindTv: TextView get() = findViewById(R.id.verifyRemindTv)
val View.accountTipTv: TextView get() = findViewById(R.id.accountTipTv)
val View.weightTv: TextView get() = findViewById(R.id.weightTv)
val View.packingTv: TextView get() = findViewById(R.id.packingTv)
val View.operateRequireTv: TextView get() = findViewById(R.id.operateRequireTv)
val View.remarkTv: TextView get() = findViewById(R.id.remarkTv)
val View.exceptionInfoView: ExceptionInfoCardView get() = findViewById(R.id.exceptionInfoView)
val View.materialsUploadTr: LinearLayout get() = findViewById(R.id.materialsUploadTr)
val View.uploadLl: LinearLayout get() = findViewById(R.id.uploadLl)
val View.materialsReturnTr: LinearLayout get() = findViewById(R.id.materialsReturnTr)
val View.returnLl: LinearLayout get() = findViewById(R.id.returnLl)
val View.signedOrderTr: LinearLayout get() = findViewById(R.id.signedOrderTr)
val View.signedCl: ViewGroup get() = findViewById(R.id.signedCl)
val View.signedIv: ImageView get() = findViewById(R.id.signedIv)
val View.pillView: CityDeliveryPillView get() = findViewById(R.id.pillView)
