package com.evrario.mtms.lifecycle

import android.app.Activity
import android.os.Bundle
import com.evrario.mtms.config.FaceResultCallback
import g.n.a.a.l.FaceVerifySdk
import g.n.a.a.l.b.b.a_2

/**
 * The face check of the face-verify SDK: the app's id and licence with it (none is configured
 * here, so the SDK's own check stays in force) and the start of one check.
 */
object FaceVerifyHelper {
    fun getAppId(): String = ""

    fun getLicence(): String = ""

    /** Runs the check [params] hold ("inputData"); [callback] hears whether it passed. */
    fun startVerify(activity: Activity, params: Bundle, callback: FaceResultCallback) {
        FaceVerifySdk.verify(activity, params.getSerializable("inputData") as? a_2) { passed, orderNo, deltaNo ->
            if (passed) callback.onSuccess(orderNo, deltaNo) else callback.onFail(orderNo, deltaNo)
        }
    }
}
