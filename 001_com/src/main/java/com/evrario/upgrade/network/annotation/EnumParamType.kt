/*
 * Chooses whether an annotated field is sent as a form or query parameter.
 */
package com.evrario.upgrade.network.annotation

import androidx.annotation.Keep

@Keep
enum class EnumParamType {
    @Keep
    FORM,
    @Keep
    QUERY
}
