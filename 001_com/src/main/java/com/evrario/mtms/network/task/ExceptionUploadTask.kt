/*
 * Declares a task for the workflow create endpoint that sends optional task_code, content and
 * img_url and reads back the nested ResponseData.
 */
package com.evrario.mtms.network.task

import com.google.gson.annotations.SerializedName

class ExceptionUploadTask : BaseTask<ExceptionUploadTask.Parameter, BaseResponseModel<ExceptionUploadTask.ResponseData>>(){

    /**
     * Every field is nullable and defaults to null, so Parameter() with no arguments is valid.
     */
    class Parameter(val task_code : String? = null,
                    val content: String? = null,
                    val img_url : String? = null) : BaseRequestData(){
        override fun getPath(): String {
            return "/driver/workflow/create"
        }
    }

    data class ResponseData(@SerializedName("success")
                       var success: Boolean? = null)
}
