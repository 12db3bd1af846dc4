/*
 * Fetches recommendation content with GET. It passes type and user_id as URL parameters and types
 * the reply as a BaseResponseModel of RecommendModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.RecommendModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class RecommendMakeMoneyTask : BaseTask<RecommendMakeMoneyTask.Parameters, BaseResponseModel<RecommendModel>>() {

    /**
     * Both values are non-null Strings with no defaults, so a caller must have both before it can
     * build the parameters.
     */
    data class Parameters( @UrlParam val type: String, @UrlParam val user_id: String ) : BaseRequestData() {

        override fun getPath(): String = "/j-driver/recommend/app"

    }

}
