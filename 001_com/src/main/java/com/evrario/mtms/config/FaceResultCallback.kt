package com.evrario.mtms.config

/** The end of a face check: its serial number and the SDK's own number for it. */
interface FaceResultCallback {
    fun onSuccess(sNo: String?, deltaNo: String?)
    fun onFail(sNo: String?, deltaNo: String?)
}
