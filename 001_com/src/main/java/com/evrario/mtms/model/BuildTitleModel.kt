package com.evrario.mtms.model

import com.evrario.mtms.base.BaseModel

/**
 * 账目列表月份title
 */
data class BuildTitleModel(
    val income_text: String?,
    val received_text: String?,
    val task_count_text: String?,
    val month: String?
) : BaseModel()
