/*
 * Base for requests that carry no JSON body. It holds the same device, token and location query
 * fields, host and header merging as BaseJsonRequestData. Unlike that class, it overrides neither
 * getUrlParams nor getJson, so turning the fields into a request is left to AbsRequestParams.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.DeviceInfo
import com.evrario.mtms.SfApplication
import com.evrario.mtms.network.NetworkApis
import com.evrario.network.anno.UrlParam
import com.evrario.network.params.SealedRequestParams
import com.miravio.map.MapLocator
import com.miravio.pass.ui.PassTokenHelper

import lib.device.common.util.id.DeviceIdUtils

abstract class BaseRequestData : SealedRequestParams.AbsRequestParams() {
    @UrlParam
    val os = "android"
    @UrlParam
    val osv = DeviceInfo.getOsVersion()
    @UrlParam
    val version = "4.3.2"
    @UrlParam
    val model = DeviceInfo.getModel()
    @UrlParam
    val cuid = DeviceIdUtils.getCUID(SfApplication.requireContext)
    @UrlParam
    val STOKEN = PassTokenHelper.getToken()
    @UrlParam
    val lat = MapLocator.getCurrentLocation()?.latitude?.toString() ?: MapLocator.getLastLocation()?.latitude?.toString() ?: "0"
    @UrlParam
    val lng = MapLocator.getCurrentLocation()?.longitude?.toString() ?: MapLocator.getLastLocation()?.longitude?.toString() ?: "0"

    override fun getHost(): String? {
        return NetworkApis.BASE_HTTP_URL
    }

    abstract override fun getPath(): String

    /**
     * Entries from super.getHeaders() are put second, so they replace any equal keys that came
     * from getBaseParams().
     */
    override fun getHeaders(): MutableMap<String, String> {
        return hashMapOf<String, String>().apply {
            putAll(getBaseParams())
            putAll(super.getHeaders())
        }
    }
}
