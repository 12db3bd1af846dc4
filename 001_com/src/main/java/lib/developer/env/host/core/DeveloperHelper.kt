package lib.developer.env.host.core

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IdRes
import dev.center.config.mode.core.DeveloperMode

/**
 * The server settings chosen in developer mode. A config maps each setting's name to its URL; the
 * chosen URLs are kept by DeveloperMode, where the network code reads them.
 */
object DeveloperHelper {
    private var options: DeveloperOptions? = null

    fun init(context: Context, options: DeveloperOptions) {
        this.options = options
    }

    /**
     * Each setting's chosen URL, or its default when none was chosen.
     */
    fun getCurrentConfig(): Map<String, String> =
        options?.serverConfigs.orEmpty().associate { it.key to getUrl(it.key, it.defaultUrl) }

    fun applyConfig(config: Map<String, String>) {
        config.forEach { (key, url) -> DeveloperMode.putString(key, url) }
    }

    fun getUrl(key: String, default: String): String = DeveloperMode.getString(key, default)

    /**
     * The developer panel, in the activity's container: each server setting with its URLs to
     * choose from; a choice is kept at once and used from the app's next start. Below them, a URL
     * field whose button opens the URL through the options' urlHandler.
     */
    fun attach(activity: Activity, @IdRes containerId: Int) {
        val container = activity.findViewById<ViewGroup>(containerId)
        options?.serverConfigs.orEmpty().forEach { config ->
            val current = getUrl(config.key, config.defaultUrl)
            container.addView(TextView(activity).apply { text = config.key })
            val group = RadioGroup(activity)
            (if (current in config.urls) config.urls else listOf(current) + config.urls).forEach { url ->
                group.addView(RadioButton(activity).apply {
                    text = url
                    id = View.generateViewId()
                    isChecked = url == current
                })
            }
            container.addView(group, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            group.setOnCheckedChangeListener { _, checkedId ->
                applyConfig(mapOf(config.key to group.findViewById<RadioButton>(checkedId).text.toString()))
            }
        }
        val url = EditText(activity).apply { hint = "URL" }
        container.addView(url)
        container.addView(Button(activity).apply {
            text = "打开"
            setOnClickListener { options?.urlHandler?.invoke(url.text.toString()) }
        })
    }
}
