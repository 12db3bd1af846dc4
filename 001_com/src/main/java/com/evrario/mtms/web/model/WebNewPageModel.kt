/*
 * Holds one url string that defaults to empty when omitted.
 */
package com.evrario.mtms.web.model

import com.evrario.mtms.base.BaseModel

data class WebNewPageModel(
    val url: String = ""
) : BaseModel()
