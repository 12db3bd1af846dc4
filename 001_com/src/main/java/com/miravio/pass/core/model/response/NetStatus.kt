/*
 * Sealed root for network outcomes, so a when over them can be exhaustive.
 */
package com.miravio.pass.core.model.response

sealed class NetStatus
