// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout view_home_remind_info_card: each finds its view by id.
package kotlinx.android.synthetic.main.view_home_remind_info_card.view

import android.view.View
import android.widget.TextView
import com.evrario.mtms.R

val View.tipTv: TextView? get() = findViewById(R.id.tipTv)
val View.editInfoTv: TextView? get() = findViewById(R.id.editInfoTv)
