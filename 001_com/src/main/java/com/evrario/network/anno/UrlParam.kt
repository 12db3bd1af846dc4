package com.evrario.network.anno

/**
 * Marks a request field that goes into the query string.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class UrlParam
