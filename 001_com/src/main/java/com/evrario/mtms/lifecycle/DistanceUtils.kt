package com.evrario.mtms.lifecycle

import java.util.Locale

object DistanceUtils {
    /** [meters] as "850m" below a kilometre, else as "12.3km". */
    fun formatDistance(meters: Long): String =
        if (meters < 1000) "${meters}m" else String.format(Locale.CHINA, "%.1fkm", meters / 1000f)

    /** [seconds] as "2小时5分钟", or "5分钟" under an hour. */
    fun formatDuration(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        return if (hours > 0) "${hours}小时${minutes}分钟" else "${minutes}分钟"
    }

    /** The JSON object [json] as text keys and values; null when it is no JSON object. */
    fun toStringMap(json: String?): Map<String, String>? = try {
        val obj = org.json.JSONObject(json ?: return null)
        obj.keys().asSequence().associateWith { obj.opt(it).toString() }
    } catch (e: org.json.JSONException) {
        null
    }
}
