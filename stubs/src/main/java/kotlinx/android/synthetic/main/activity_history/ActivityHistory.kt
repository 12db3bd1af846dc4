// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout activity_history: each finds its view by id.
package kotlinx.android.synthetic.main.activity_history

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evrario.lib_recyclerview_adapter.BasePullToRefreshView
import com.evrario.mtms.R

val Activity.tvAll: TextView get() = findViewById(R.id.tvAll)
val Activity.tvCompleted: TextView get() = findViewById(R.id.tvCompleted)
val Activity.lineView: View get() = findViewById(R.id.lineView)
val Activity.tvTimeFilter: TextView get() = findViewById(R.id.tvTimeFilter)
val Activity.ivSearch: ImageView get() = findViewById(R.id.ivSearch)
val Activity.ptrView: BasePullToRefreshView get() = findViewById(R.id.ptrView)
