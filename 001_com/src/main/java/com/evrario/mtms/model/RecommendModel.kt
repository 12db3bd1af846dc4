/*
 * Carries one nullable url, which has no default value.
 */
package com.evrario.mtms.model

import com.evrario.mtms.base.BaseModel

data class RecommendModel(
        val url: String?
): BaseModel()
