/*
 * Connects OkHttp's cookie hooks to the WebView CookieManager functions, so HTTP requests and web
 * pages share one cookie store.
 */
package com.evrario.mtms.network.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

object SfCookieJar : CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookieList: List<Cookie>) = cookieList.forEach { setCookie(it) }

    override fun loadForRequest(httpUrl: HttpUrl) = getCookies(httpUrl)
}
