package com.evrario.network.anno

/**
 * Exempts a request field from the null and empty checks.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoreVerify
