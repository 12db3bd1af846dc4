/*
 * Declares a GET request that reuses the top-level HistoryDetailRequest as its parameters, with
 * the reply typed as OrderModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.OrderModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class HistoryDetailTask : BaseTask<HistoryDetailRequest, BaseResponseModel<OrderModel>>()
