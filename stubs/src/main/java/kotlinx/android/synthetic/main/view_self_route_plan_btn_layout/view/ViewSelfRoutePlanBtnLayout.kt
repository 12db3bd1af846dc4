// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout view_self_route_plan_btn_layout: each finds its view by id.
package kotlinx.android.synthetic.main.view_self_route_plan_btn_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.mtms.R

val View.joinLv: LinearLayout get() = findViewById(R.id.joinLv)
val View.joinIv: ImageView get() = findViewById(R.id.joinIv)
val View.joinTv: TextView get() = findViewById(R.id.joinTv)
val View.centerView: View get() = findViewById(R.id.centerView)
val View.shareWeChatTv: TextView get() = findViewById(R.id.shareWeChatTv)
