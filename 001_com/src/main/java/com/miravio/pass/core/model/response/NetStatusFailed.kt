/*
 * Failed network outcome, carrying the message that describes the error.
 */
package com.miravio.pass.core.model.response

data class NetStatusFailed(val errorMessage: String) : NetStatus()
