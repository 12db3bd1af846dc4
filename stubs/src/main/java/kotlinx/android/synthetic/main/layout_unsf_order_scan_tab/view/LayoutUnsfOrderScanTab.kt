// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout layout_unsf_order_scan_tab: each finds its view by id.
package kotlinx.android.synthetic.main.layout_unsf_order_scan_tab.view

import android.view.View
import android.widget.TextView
import com.evrario.mtms.R

val View.unloadTV: TextView get() = findViewById(R.id.unloadTV)
val View.loadTV: TextView get() = findViewById(R.id.loadTV)
val View.backTV: TextView get() = findViewById(R.id.backTV)
val View.itemIndicatorView: View get() = findViewById(R.id.itemIndicatorView)
