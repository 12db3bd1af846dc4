package com.evrario.mtms.modules.orderdetail.progress

import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.modules.orderdetail.OrderDetailFragment

/** The detail of the transfer or heavy-cargo task in progress. */
object ProgressFragmentFactory {
    fun create(taskCode: String?): BaseFragment = OrderDetailFragment.create(ProgressOrderFragment(), taskCode)
}
