/*
 * Base type whose annotated fields toRequestParamString turns into parameter strings.
 */
package com.evrario.upgrade.network.model

import androidx.annotation.Keep

@Keep
open class BaseRequestModel
