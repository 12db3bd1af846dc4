/*
 * Holds one url string that defaults to empty if omitted.
 */
package com.evrario.mtms.web.model

import com.evrario.mtms.base.BaseModel

data class WebRefreshModel(
    val url: String = ""
) : BaseModel()
