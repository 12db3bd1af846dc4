/*
 * Holds a mobile validation auth status, null when not supplied.
 */
package com.miravio.pass.core.model.response

data class MobileValidateModel(
    val auth_status: String ?= null
)
