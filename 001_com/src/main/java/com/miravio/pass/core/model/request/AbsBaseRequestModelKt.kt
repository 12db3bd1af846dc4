/*
 * Builds a request parameter string by reflection: fields carrying PassParam with the requested
 * type become name=value& pairs, FORM strings start with fixed common params, and the trailing &
 * is dropped.
 */
@file:JvmName("AbsBaseRequestModelKt")

package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam
import lib.pass.sdk.core.PassCore
import java.net.URLEncoder
import java.util.Locale

/**
 * 处理网络请求参数拼接
 */
fun AbsBaseRequestModel.toRequestParamString(
    paramType: EnumParamType,
    encode: Boolean = false
): String {
    val builder = if (paramType == EnumParamType.FORM) addFormCommonParams() else StringBuilder()
    // declaredFields reads only the concrete class, and null values are skipped; e.g.
    // LoginSmsRequestModel("a", "1") as FORM gives the common params followed by
    // "uname=a&vcode=1".
    this::class.java.declaredFields.forEach { field ->
        field.isAccessible = true
        val annotation = field.getAnnotation(PassParam::class.java)
        if (annotation != null) {
            if (annotation.paramType == paramType) {
                val value = field.get(this)
                if (value != null) {
                    // encode applies URLEncoder to names and values only; the common params from
                    // addFormCommonParams are never encoded.
                    val name = if (encode) URLEncoder.encode(field.name) else field.name
                    val valueText = if (encode) URLEncoder.encode(value.toString()) else value.toString()
                    builder.append("$name=$valueText&")
                }
            }
        }
    }
    // 删除最后一个 &
    if (builder.isNotEmpty()) {
        // For FORM the builder is never empty, so when no field matches this strips the & after
        // the common params.
        builder.deleteCharAt(builder.length - 1)
    }
    return builder.toString()
}

/**
 * 添加公共参数到表单请求
 */
fun AbsBaseRequestModel.addFormCommonParams(): StringBuilder {
    val builder = StringBuilder()
    builder.append("platform=" + PassCore.platform() + "&")
    builder.append("cuid=" + PassCore.cuid() + "&")
    builder.append("appid=" + PassCore.appId() + "&")
    builder.append("channel=" + PassCore.channel() + "&")
    val language = PassCore.language()
    val languageTip = when (language) {
        Locale.CHINESE.language -> "zh"
        Locale.ENGLISH.language -> "en"
        else -> "en"
    }
    builder.append("ENV_LANG=$languageTip&")
    builder.append("sdk_version=" + "1.0.0" + "&")
    builder.append("app_version=" + PassCore.versionName() + "&")
    return builder
}
