/*
 * HTTP methods a request class picks through its RequestMethod annotation, with POST as the
 * fallback.
 */
package com.evrario.network.anno

enum class RequestMethodEnum{
    POST,
    GET
}
