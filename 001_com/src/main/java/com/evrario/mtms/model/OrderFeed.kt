/*
 * Holds one order log entry; need_format, time, content and operation have defaults, while the
 * other fields must be passed, though each may be null.
 */
package com.evrario.mtms.model

data class OrderFeed(
    val need_format: Int = 0,
    val time: Long = 0,
    val location_info: LocationInfo? = null,
    val content: String = "",
    val operation: String = "",
    val id: String?,
    val topic: String?,
    val section: String?,
    val target: String?,
    val log_dt: String?,
    val operator_name: String?,
    val node_code: String?
)
