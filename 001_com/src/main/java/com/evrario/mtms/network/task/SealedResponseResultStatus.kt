/*
 * Represents a request outcome as either Success holding the parsed response or ResultError
 * holding an error number and message; because the class is sealed, a when over it needs no else
 * branch.
 */
package com.evrario.mtms.network.task

sealed class SealedResponseResultStatus<Response : BaseResponseModel<*>> {

    class Success<Response : BaseResponseModel<*>>(val guardResponse: Response) : SealedResponseResultStatus<Response>()

    class ResultError<Response : BaseResponseModel<*>>(val errNo: Int, val errMsg: String) :
        SealedResponseResultStatus<Response>()
}
