/*
 * Uses reflection to turn a request model's annotated fields into a "key=value&key=value" string.
 * toRequestParamString scans the fields of the runtime class and keeps those whose UpgradeParam
 * type matches the requested one. It writes each of them through buildParamBuilder, which can
 * URL-encode the pair and always appends "&". A Map field expands into one pair per entry.
 */
@file:JvmName("BaseRequestModelKt")

package com.evrario.upgrade.network.model

import android.util.Log
import com.evrario.upgrade.network.annotation.EnumParamType
import com.evrario.upgrade.network.annotation.UpgradeParam
import java.net.URLEncoder

fun StringBuilder.buildParamBuilder(
    key: String,
    value: String,
    isEncode: Boolean
) {
    // Pairs with an empty key or an empty value are left out entirely.
    if (key.isNotEmpty() && value.isNotEmpty()) {
        append(key.ifNeedToURLEncode(isEncode))
        append("=")
        append(value.ifNeedToURLEncode(isEncode))
        append("&")
    }
}

fun String.ifNeedToURLEncode(isEncode: Boolean): String {
    return if (isEncode) URLEncoder.encode(this) else this
}

/**
 * Any型校验是否为空
 */
fun Any?.isEmpty(): Boolean {
    // Counts null, "" and the literal text "null" as empty; any other non-string value is empty
    // only when it is null.
    return (this == null || this == "" || this == "null")
}

fun BaseRequestModel.toRequestParamString(paramType: EnumParamType, isEncode: Boolean = false): String {
    var paramsStr: String
    val paramsBuilder = StringBuilder()
    // declaredFields lists only the class's own fields, not inherited ones.
    val fields = this::class.java.declaredFields
    for (field in fields) {
        field.isAccessible = true
        val fieldAnnotation = field.getAnnotation(UpgradeParam::class.java)
        // A field without the annotation gives null here, which never equals paramType, so it is
        // skipped.
        if (fieldAnnotation?.paramType == paramType) {
            val fieldValue1: Any? = field.get(this)
            if (!fieldValue1.isEmpty()) {
                if (fieldValue1 is Map<*, *>) {
                    for (item in fieldValue1) {
                        val keyAny = item.key
                        val valueAny: Any? = item.value
                        if (!keyAny.isEmpty() && !valueAny.isEmpty()) {
                            paramsBuilder.buildParamBuilder(
                                key = keyAny.toString(),
                                value = valueAny.toString(),
                                isEncode = isEncode
                            )
                        }
                    }
                } else {
                    val key = field.name
                    // For example, a field version holding 3, with isEncode false, adds
                    // "version=3&".
                    paramsBuilder.buildParamBuilder(key, fieldValue1.toString(), isEncode)
                }
                Log.e("param", "${field.name}:${field.get(this)}")
            }
        }
    }
    if (paramsBuilder.isNotEmpty()) {
        // Removes the trailing "&", so "a=1&b=2&" becomes "a=1&b=2"; an empty builder gives "".
        paramsBuilder.deleteCharAt(paramsBuilder.length - 1)
    }
    paramsStr = paramsBuilder.toString()
    return paramsStr
}
