/*
 * A field takes part in the null and empty checks unless it carries IgnoreVerify.
 */
@file:JvmName("VerifyMethodKt")

package com.evrario.network.anno

import java.lang.reflect.Field

fun Field.isFieldNeedVerify():Boolean{
    return !isAnnotationPresent(IgnoreVerify::class.java)
}
