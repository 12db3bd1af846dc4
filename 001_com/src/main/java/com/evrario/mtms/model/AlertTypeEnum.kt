/*
 * Driver cancellation error kinds, each paired with its numeric code.
 */
package com.evrario.mtms.model

enum class AlertTypeEnum(val type: Int) {
    DRIVER_CANCEL_ERROR_1(2100001),
    DRIVER_CANCEL_ERROR_2(2100002),
    DRIVER_CANCEL_ERROR_3(2100003)
}
