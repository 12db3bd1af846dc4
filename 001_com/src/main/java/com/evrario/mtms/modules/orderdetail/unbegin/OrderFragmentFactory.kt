package com.evrario.mtms.modules.orderdetail.unbegin

import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.modules.orderdetail.OrderDetailFragment

/** The detail of a transfer or heavy-cargo task not begun. */
object OrderFragmentFactory {
    fun create(taskCode: String?): BaseFragment = OrderDetailFragment.create(UnBeginOrderFragment(), taskCode)
}
