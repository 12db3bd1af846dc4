// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout view_project_info_card: each finds its view by id.
package kotlinx.android.synthetic.main.view_project_info_card.view

import android.view.View
import android.widget.TableRow
import android.widget.TextView
import com.evrario.mtms.R

/**
 * Typed non-null here: a missing id throws on access, unlike the plugin's platform-typed
 * properties, which gave null.
 */
val View.nameTipTv: TextView get() = findViewById(R.id.nameTipTv)
val View.nameTv: TextView get() = findViewById(R.id.nameTv)
val View.cityTipTv: TextView get() = findViewById(R.id.cityTipTv)
val View.cityTv: TextView get() = findViewById(R.id.cityTv)
val View.timeTipTv: TextView get() = findViewById(R.id.timeTipTv)
val View.timeTv: TextView get() = findViewById(R.id.timeTv)
val View.businessRow: TableRow get() = findViewById(R.id.businessRow)
val View.businessTypeTipTv: TextView get() = findViewById(R.id.businessTypeTipTv)
val View.businessTypeTv: TextView get() = findViewById(R.id.businessTypeTv)
val View.chargeTipTv: TextView get() = findViewById(R.id.chargeTipTv)
val View.chargeTv: TextView get() = findViewById(R.id.chargeTv)
val View.boxRow: TableRow get() = findViewById(R.id.boxRow)
val View.boxTv: TextView get() = findViewById(R.id.boxTv)
val View.weightRow: TableRow get() = findViewById(R.id.weightRow)
val View.weightTv: TextView get() = findViewById(R.id.weightTv)
