// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout activity_arriver_camera_capture: each finds its view by id.
package kotlinx.android.synthetic.main.activity_arriver_camera_capture

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.widgets.widget.AlphaView
import com.miravio.cameraview.CameraView

val Activity.cvIdCard: CameraView get() = findViewById(R.id.cvIdCard)
val Activity.viewSme: AlphaView get() = findViewById(R.id.viewSme)
val Activity.ivIdCardBack: ImageView get() = findViewById(R.id.ivIdCardBack)
val Activity.ivTakePhotoBack: ImageView get() = findViewById(R.id.ivTakePhotoBack)
val Activity.tvAlbum: TextView get() = findViewById(R.id.tvAlbum)
val Activity.ivTakePhoto: TextView get() = findViewById(R.id.ivTakePhoto)
val Activity.ll_fail: LinearLayout get() = findViewById(R.id.ll_fail)
val Activity.tv_error_message: TextView get() = findViewById(R.id.tv_error_message)
val Activity.bt_reRecognise: View get() = findViewById(R.id.bt_reRecognise)
val Activity.exit_reRecognise: View get() = findViewById(R.id.exit_reRecognise)
