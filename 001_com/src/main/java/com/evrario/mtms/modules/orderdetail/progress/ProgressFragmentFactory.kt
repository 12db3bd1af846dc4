/*
 * Picks the in-progress page by type. Heavy-cargo gets HeavyCargoDetailFragment in Progress mode.
 * Any other type, including null, gets ProgressOrderFragment with the taskCode argument.
 */
package com.evrario.mtms.modules.orderdetail.progress

import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.HeavyCargoDetailFragment
import com.evrario.mtms.modules.orderdetail.OrderDetailFragment

/** The detail of the transfer or heavy-cargo task in progress. */
object ProgressFragmentFactory {
    fun create(taskCode: String?, type: TaskType?): BaseFragment =
        if (type == TaskType.HeavyCargo) HeavyCargoDetailFragment.create(taskCode, DetailStatus.Progress)
        else OrderDetailFragment.create(ProgressOrderFragment(), taskCode)
}
