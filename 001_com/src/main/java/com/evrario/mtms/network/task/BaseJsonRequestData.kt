/*
 * Base for requests sent with a JSON body, which uses reflection to split one object's fields
 * between the URL query and the body. Fields tagged @UrlParam, including the device, token and
 * location fields declared here, are turned into string query values by getUrlParams. formatToJson
 * serializes the whole object with Gson and then strips those same keys, so each tagged value is
 * sent in the query only. Both methods walk the same field list from getAllParams, which stops at
 * AbsJsonRequestParams.
 */
package com.evrario.mtms.network.task

import com.google.gson.Gson
import com.evrario.mtms.DeviceInfo
import com.evrario.mtms.SfApplication
import com.evrario.mtms.network.NetworkApis
import com.evrario.network.anno.AllowNull
import com.evrario.network.anno.UrlParam
import com.evrario.network.anno.isFieldNeedVerify
import com.evrario.network.params.SealedRequestParams
import com.miravio.map.MapLocator
import com.miravio.pass.ui.PassTokenHelper

import lib.device.common.util.id.DeviceIdUtils

import org.json.JSONObject

import java.lang.reflect.Field

abstract class BaseJsonRequestData : SealedRequestParams.AbsJsonRequestParams() {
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
    /**
     * Read once when the object is built: the current fix if there is one, else the last known
     * fix, else "0".
     */
    @UrlParam
    val lat = MapLocator.getCurrentLocation()?.latitude?.toString() ?: MapLocator.getLastLocation()?.latitude?.toString() ?: "0"
    @UrlParam
    val lng = MapLocator.getCurrentLocation()?.longitude?.toString() ?: MapLocator.getLastLocation()?.longitude?.toString() ?: "0"

    override fun getHost(): String? {
        return NetworkApis.BASE_HTTP_URL
    }

    abstract override fun getPath(): String

    override fun getJson(): String? {
        return formatToJson()
    }

    override fun getUrlParams(): MutableMap<String, String>? {
        // Primitive numbers, Booleans and Chars become their toString text, and Strings pass
        // through unchanged. Any other value, null included, falls to the else branch and is
        // written as Gson JSON using the field's declared type.
        val urlParams = hashMapOf<String, String>()
        val allParams = getAllParams(this.javaClass) ?: mutableListOf()
        allParams.forEach {
            if (it.isAnnotationPresent(UrlParam::class.java)) {
                // Needed because Kotlin properties are backed by private fields.
                it.isAccessible = true
                val key = it.name
                val clazz = it.type
                when (val value = it.get(this)) {
                    is Int,
                    is Short,
                    is Long,
                    is Float,
                    is Double,
                    is Byte -> urlParams[key] = value.toString()
                    is Boolean -> urlParams[key] = value.toString()
                    is String -> urlParams[key] = value
                    is Char -> urlParams[key] = value.toString()
                    else -> urlParams[key] = Gson().toJson(value, clazz) ?: ""
                }
            }
        }
        return urlParams
    }

    override fun getHeaders(): MutableMap<String, String> {
        return hashMapOf<String, String>().apply {
            putAll(getBaseParams())
            putAll(super.getHeaders())
        }
    }

    private fun formatToJson(removeParentIllegal: Boolean = true): String {
        val jsonStr = Gson().toJson(this)
        val json = JSONObject(jsonStr)
        val allParams = getAllParams(this.javaClass) ?: mutableListOf()
        val allKeys = allParams.map { it.also { field -> field.isAccessible = true } }
        allKeys.forEach {
            if (removeParentIllegal && it.isAnnotationPresent(UrlParam::class.java))
                json.remove(it.name)
            else if (it.isFieldNeedVerify() && !doEmptyVerify(it))
                json.remove(it.name)
        }
        return json.toString()
    }

    private fun doNullVerify(it: Field): Boolean {
        return if (it.isAnnotationPresent(AllowNull::class.java)) true else (it.get(this) != null)
    }

    /**
     * Fails only for an empty String, while null and non-String values pass. For example, "" gives
     * false and the key is dropped, and "a" gives true.
     */
    private fun doEmptyVerify(it: Field): Boolean {
        val value = it.get(this)
        return (value !is String || (value.toString().length > 0))
    }

    // Collects declared fields from the class and its superclasses up to AbsJsonRequestParams
    private fun getAllParams(klass: Class<*>): MutableList<Field>? {
        if (klass == SealedRequestParams.AbsJsonRequestParams::class.java)
            return null
        val superClass = klass.superclass
        val params = mutableListOf<Field>()
        // Superclass fields are added before the class's own fields, so parent fields come first
        // in the list.
        getAllParams(superClass)?.run {
            params.addAll(this)
        }

        params.addAll(klass.declaredFields)
        return params
    }
}
