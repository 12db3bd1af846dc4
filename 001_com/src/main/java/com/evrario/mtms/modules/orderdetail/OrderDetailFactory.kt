package com.evrario.mtms.modules.orderdetail

import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.modules.myorders.DetailStatus

/** The detail of a city-delivery task not begun or completed. */
object OrderDetailFactory {
    fun create(taskCode: String, orderType: DetailStatus): BaseFragment =
        OrderDetailFragment.create(CityDeliveryDetailFragment(), taskCode).apply {
            arguments?.putString("orderType", orderType.name)
        }
}
