/*
 * Holds one nullable type string, empty unless a value is passed.
 */
package com.evrario.mtms.web.model

import com.evrario.mtms.base.BaseModel

data class WebToCloseModel(
    val type: String? = ""
) : BaseModel()
