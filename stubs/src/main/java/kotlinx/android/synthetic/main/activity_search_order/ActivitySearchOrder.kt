// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout activity_search_order: each finds its view by id.
package kotlinx.android.synthetic.main.activity_search_order

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R

val Activity.clInputTitle: ConstraintLayout get() = findViewById(R.id.clInputTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.etInput: EditText get() = findViewById(R.id.etInput)
val Activity.tvCancel: TextView get() = findViewById(R.id.tvCancel)
val Activity.tvCopy: TextView get() = findViewById(R.id.tvCopy)
val Activity.clLastKey: ConstraintLayout get() = findViewById(R.id.clLastKey)
val Activity.tvLastKey: TextView get() = findViewById(R.id.tvLastKey)
val Activity.clContent: FrameLayout get() = findViewById(R.id.clContent)
val Activity.mRecyclerView: RecyclerView get() = findViewById(R.id.mRecyclerView)
