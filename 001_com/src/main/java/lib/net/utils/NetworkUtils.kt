package lib.net.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkUtils {
    /**
     * "NETWORK_WIFI", "NETWORK_2G" to "NETWORK_5G", "NETWORK_NO" with no connection, else
     * "NETWORK_UNKNOWN".
     */
    @Suppress("DEPRECATION")
    fun getNetworkTypeName(context: Context?): String {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo
        if (info == null || !info.isConnected) return "NETWORK_NO"
        if (info.type == ConnectivityManager.TYPE_WIFI) return "NETWORK_WIFI"
        if (info.type != ConnectivityManager.TYPE_MOBILE) return "NETWORK_UNKNOWN"
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_2G"
            TelephonyManager.NETWORK_TYPE_LTE -> "NETWORK_4G"
            TelephonyManager.NETWORK_TYPE_NR -> "NETWORK_5G"
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> "NETWORK_UNKNOWN"
            else -> "NETWORK_3G"
        }
    }
}
