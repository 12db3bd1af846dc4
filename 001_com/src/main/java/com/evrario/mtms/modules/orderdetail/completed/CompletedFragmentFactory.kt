/*
 * Picks the completed-task page by type. Heavy-cargo gets HeavyCargoDetailFragment in Completed
 * mode. Any other type, including null, gets CompletedOrderFragment with only the taskCode
 * argument.
 */
package com.evrario.mtms.modules.orderdetail.completed

import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.HeavyCargoDetailFragment
import com.evrario.mtms.modules.orderdetail.OrderDetailFragment

/** The detail of a completed transfer or heavy-cargo task. */
object CompletedFragmentFactory {
    fun create(taskCode: String, type: TaskType?): BaseFragment =
        if (type == TaskType.HeavyCargo) HeavyCargoDetailFragment.create(taskCode, DetailStatus.Completed)
        else OrderDetailFragment.create(CompletedOrderFragment(), taskCode)
}
