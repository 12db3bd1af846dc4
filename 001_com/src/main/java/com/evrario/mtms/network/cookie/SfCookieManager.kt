/*
 * Top-level functions that read, write and clear cookies in the platform WebView CookieManager for
 * the OkHttp cookie jar.
 */
package com.evrario.mtms.network.cookie

import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.evrario.mtms.SfApplication
import okhttp3.Cookie
import okhttp3.HttpUrl

fun getCookies(httpUrl: HttpUrl): List<Cookie> {
    val baseUrl = httpUrl.run {
        "$scheme://$host"
    }
    return try {
        CookieManager.getInstance().getCookie(baseUrl)
        val allCookieStr: String? = CookieManager.getInstance().getCookie(baseUrl)
        val cookiesArray = allCookieStr?.split(";") ?: emptyList<String>()
        val cookies = arrayListOf<Cookie>()
        cookiesArray.forEach {
            val cookie = Cookie.parse(httpUrl, it)
            if (cookie != null) {
                cookies.add(cookie)
            }
        }
        // Each name=value piece is parsed against the request URL, and pieces that Cookie.parse
        // rejects are dropped.
        cookiesArray.asSequence()
                .mapNotNull { Cookie.parse(httpUrl, it) }
                .toList()
    } catch (e: Exception) {
        // Any failure yields an empty list, so the request proceeds without cookies.
        arrayListOf()
    }
}

fun removeCookie() {
    try {
        CookieSyncManager.createInstance(SfApplication.currentActivity)
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()
        CookieSyncManager.getInstance().sync()
    } catch (e: Exception) {
    }
}

fun setCookie(cookie: Cookie) {
    CookieSyncManager.createInstance(SfApplication.currentActivity)
    val cm = CookieManager.getInstance()
    cm.setAcceptCookie(true)
    // Only the name and value are stored, keyed by the cookie's domain; expiry, path and secure
    // flags are not passed on.
    cm.setCookie(cookie.domain, "${cookie.name}=${cookie.value}")
    CookieSyncManager.getInstance().sync()
}
