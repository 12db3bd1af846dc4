package com.evrario.mtms.modules.orderdetail.progress

import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.modules.orderdetail.OrderDetailFragment

/** The detail of a city-delivery task in progress. */
object CityDeliveryFragmentFactory {
    fun create(taskCode: String?): BaseFragment = OrderDetailFragment.create(ProgressCityDeliveryFragment(), taskCode)
}
