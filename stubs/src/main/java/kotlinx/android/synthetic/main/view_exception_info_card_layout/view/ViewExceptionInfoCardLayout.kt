// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout view_exception_info_card_layout: each finds its view by id.
package kotlinx.android.synthetic.main.view_exception_info_card_layout.view

import android.view.View
import android.widget.TextView
import com.evrario.mtms.R

val View.typeTv: TextView get() = findViewById(R.id.typeTv)
val View.descTv: TextView get() = findViewById(R.id.descTv)
