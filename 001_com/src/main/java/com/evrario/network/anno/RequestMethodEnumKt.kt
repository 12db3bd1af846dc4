/*
 * Reads the request method from a class's RequestMethod annotation and returns POST when the class
 * has no such annotation.
 */
@file:JvmName("RequestMethodEnumKt")

package com.evrario.network.anno

fun getRequestMethodValue(clazz: Class<*>):RequestMethodEnum{
    return if(clazz.isRequestMethodPresent())
        clazz.getAnnotation(RequestMethod::class.java).requestMethod
    else RequestMethodEnum.POST
}

private fun Class<*>.isRequestMethodPresent():Boolean{
    return isAnnotationPresent(RequestMethod::class.java)
}
