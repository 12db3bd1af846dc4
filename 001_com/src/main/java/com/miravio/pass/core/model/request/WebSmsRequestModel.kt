/*
 * Request model holding phone, timestamp, key and sign as required form-tagged strings, with
 * captcha_type and captcha_value optional.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * Both captcha fields default to null, so a caller without a captcha can build the model from the
 * four required values alone.
 */
data class WebSmsRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM) val phone: String,
    @field:PassParam(paramType = EnumParamType.FORM) val timestamp: String,
    @field:PassParam(paramType = EnumParamType.FORM) val key: String,
    @field:PassParam(paramType = EnumParamType.FORM) val sign: String,
    @field:PassParam(paramType = EnumParamType.FORM) val captcha_type: Int? = null,
    @field:PassParam(paramType = EnumParamType.FORM) val captcha_value: String? = null,
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/websms"
    }
}
