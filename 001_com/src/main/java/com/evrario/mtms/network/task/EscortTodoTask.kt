package com.evrario.mtms.network.task

import com.evrario.mtms.model.UnBeginCityDeliveryListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EscortTodoTask:BaseTask<EscortTodoTask.Parameter, BaseResponseModel<UnBeginCityDeliveryListModel>>() {
    /**
     * Paging defaults to the first page of 20 items, so Parameter() alone requests that page.
     */
    data class Parameter(@UrlParam val page: Int=1, @UrlParam val page_limit: Int=20): BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/escort/task/todo"
        }
    }
}
