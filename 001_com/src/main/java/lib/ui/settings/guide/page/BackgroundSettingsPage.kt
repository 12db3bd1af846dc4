package lib.ui.settings.guide.page

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import com.evrario.mtms.R

/**
 * The guide that asks the driver to let the app run in the background: shows the model's advice
 * in the activity's container, and its button opens the app's page in the system settings, where
 * battery and background use are set.
 */
object BackgroundSettingsPage {
    fun show(activity: Activity, @IdRes containerId: Int, model: BackgroundSettingsModel) {
        val container = activity.findViewById<ViewGroup>(containerId)
        val page = LayoutInflater.from(activity).inflate(R.layout.user_background_settings_page, container, false)
        page.findViewById<TextView>(R.id.tvGuideTitle).text = model.title
        page.findViewById<TextView>(R.id.tvGuidePowerSaving).text = model.powerSaving
        page.findViewById<TextView>(R.id.tvGuideBatteryProtection).text = model.batteryProtection
        page.findViewById<TextView>(R.id.tvGuideBackgroundConfig).text = model.backgroundConfig
        page.findViewById<TextView>(R.id.tvGuideBackgroundRun).text = model.backgroundRun
        page.findViewById<TextView>(R.id.tvGuideToSettings).setOnClickListener {
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
        }
        container.addView(page)
    }
}
