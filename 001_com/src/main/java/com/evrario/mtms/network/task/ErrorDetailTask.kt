/*
 * Binds ErrorListRequest to a list of ErrorOrderDetailModel and declares no request method
 * annotation.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ErrorOrderDetailModel

class ErrorDetailTask :
    BaseTask<ErrorListRequest, BaseResponseModel<List<ErrorOrderDetailModel>>>()
