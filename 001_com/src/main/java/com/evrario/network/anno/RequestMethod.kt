package com.evrario.network.anno

/**
 * The HTTP method of a task, or of its params class; read by getRequestMethodValue.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestMethod(val requestMethod: RequestMethodEnum)
