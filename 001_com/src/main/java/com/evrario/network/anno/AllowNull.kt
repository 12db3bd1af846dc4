package com.evrario.network.anno

/**
 * Lets a request field be sent when it is null.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AllowNull
