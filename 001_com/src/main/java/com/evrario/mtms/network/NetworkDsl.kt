/*
 * Holds optional success, failure and end callbacks for a request whose response type extends
 * BaseResponseModel. Each setter replaces any earlier block, and clean() drops all three so the
 * lambdas they capture can be released.
 */
package com.evrario.mtms.network

import com.evrario.mtms.network.task.BaseResponseModel

class NetworkDsl<Response : BaseResponseModel<*>> {
    internal var onSuccess: ((Response) -> Unit)? = null
    internal var onFailed: ((Int, String) -> Unit)? = null
    internal var onEnd: (() -> Unit)? = null
    fun clean() {
        onSuccess = null
        onFailed = null
        onEnd = null
    }

    fun onEnd(block: () -> Unit) {
        this.onEnd = block
    }

    fun onFailed(block: (Int, String) -> Unit) {
        this.onFailed = block
    }

    fun onSuccess(block: (Response) -> Unit) {
        this.onSuccess = block
    }
}
