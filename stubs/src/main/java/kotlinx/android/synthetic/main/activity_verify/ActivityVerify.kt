// Stand-in for the view properties the Kotlin Android Extensions plugin (gone from Kotlin 2) generated
// for the layout activity_verify: each finds its view by id.
package kotlinx.android.synthetic.main.activity_verify

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.modules.userCenter.view.AuditFailedReasonView

val Activity.biVerifyView: TextView get() = findViewById(R.id.biVerifyView)
val Activity.tvPersonVerifyInfo: TextView get() = findViewById(R.id.tvPersonVerifyInfo)
val Activity.tvVehicleVerifyInfo: TextView get() = findViewById(R.id.tvVehicleVerifyInfo)
val Activity.llPersonInfo: LinearLayout get() = findViewById(R.id.llPersonInfo)
val Activity.llVehicleInfo: LinearLayout get() = findViewById(R.id.llVehicleInfo)
val Activity.personReasonView: AuditFailedReasonView get() = findViewById(R.id.personReasonView)
val Activity.vehicleReasonView: AuditFailedReasonView get() = findViewById(R.id.vehicleReasonView)
val Activity.tvGoNext: TextView get() = findViewById(R.id.tvGoNext)
