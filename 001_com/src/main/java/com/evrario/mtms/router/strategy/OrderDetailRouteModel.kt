/*
 * Carries the optional fields of a route to an order detail; each defaults to null, so any subset
 * may be given.
 */
package com.evrario.mtms.router.strategy

import com.evrario.mtms.base.BaseModel
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.model.TaskType

data class OrderDetailRouteModel(val type: ItemType? = null, val projectId: String? = null, val task_code: String? = null, val task_type: TaskType? = null, val url: String? = null, val show_close: Int? = null) : BaseModel()
