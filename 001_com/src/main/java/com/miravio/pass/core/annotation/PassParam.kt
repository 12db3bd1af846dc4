package com.miravio.pass.core.annotation

import androidx.annotation.Keep

/**
 * Marks a request model's field as a parameter of the given type. RUNTIME retention is required so
 * toRequestParamString can read it through getAnnotation.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class PassParam(val paramType: EnumParamType)
