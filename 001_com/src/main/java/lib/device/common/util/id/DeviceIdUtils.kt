package lib.device.common.util.id

import android.content.Context
import java.util.UUID

object DeviceIdUtils {
    private const val PREFS = "device_id"
    private const val KEY_CUID = "cuid"

    /**
     * The device's client id: made once, then kept in the app's preferences.
     */
    fun getCUID(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_CUID, null) ?: UUID.randomUUID().toString().replace("-", "").also {
            prefs.edit().putString(KEY_CUID, it).apply()
        }
    }
}
