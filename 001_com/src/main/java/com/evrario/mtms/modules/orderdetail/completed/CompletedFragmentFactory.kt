package com.evrario.mtms.modules.orderdetail.completed

import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.modules.orderdetail.OrderDetailFragment

/** The detail of a completed transfer or heavy-cargo task. */
object CompletedFragmentFactory {
    fun create(taskCode: String): BaseFragment = OrderDetailFragment.create(CompletedOrderFragment(), taskCode)
}
