/*
 * JSON-body request that updates the driver's bank card details, where every card field is
 * nullable. The reply's result is a list of key and message pairs.
 */
package com.evrario.mtms.network.task

import com.google.gson.annotations.SerializedName

class BankCardInfoUpdateTask :
    BaseTask<BankCardInfoUpdateTask.Parameter, BaseResponseModel<ArrayList<BankCardInfoUpdateTask.Response>>>() {

    class Parameter(
        val bankcard_number: String?,
        val bankcard_name: String?,
        val bankcard_address: String?,
        val bankcard_phone: String?,
        val bankcard_citizen_id: String?
    ) : BaseJsonRequestData() {
        override fun getPath(): String {
            return "/j-driver/driver/bankcard-info"
        }
    }

    /**
     * One key/message entry of the result list.
     */
    data class Response(
        @SerializedName("key")
        val key: String?,

        @SerializedName("message")
        val message: String?
    )
}
