package lib.pass.sdk.core.net

import android.content.Context
import com.evrario.mtms.SfApplication
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The cookies the pass server set, kept per host in the app's preferences.
 */
object CookieHelper {
    private const val PREFS = "pass_cookies"

    private val prefs
        get() = SfApplication.requireContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * The "name=value; ..." header for [url], or null when its host has no cookie.
     */
    fun getCookie(url: String): String? {
        val host = url.toHttpUrlOrNull()?.host ?: return null
        return prefs.getString(host, null)
    }

    fun saveCookies(url: String, setCookieHeaders: List<String>) {
        val httpUrl = url.toHttpUrlOrNull() ?: return
        if (setCookieHeaders.isEmpty()) return
        val cookies = linkedMapOf<String, String>()
        getCookie(url)?.split("; ")?.forEach { pair ->
            if (pair.contains('=')) cookies[pair.substringBefore('=')] = pair.substringAfter('=')
        }
        setCookieHeaders.mapNotNull { Cookie.parse(httpUrl, it) }.forEach { cookies[it.name] = it.value }
        prefs.edit().putString(httpUrl.host, cookies.entries.joinToString("; ") { "${it.key}=${it.value}" }).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
