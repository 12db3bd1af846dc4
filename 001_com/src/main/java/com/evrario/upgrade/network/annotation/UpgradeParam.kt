/*
 * Marks a field, kept at runtime, as a request parameter of the given type.
 */
package com.evrario.upgrade.network.annotation

import androidx.annotation.Keep

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class UpgradeParam(val paramType: EnumParamType)
