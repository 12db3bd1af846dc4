package com.evrario.mtms

/**
 * The app's view ids under the names the code looks them up by.
 */
object ViewIds {
    const val naviBackTv = R.id.naviBackTv
    const val naviMidTv = R.id.naviMidTv
    const val naviRightTv = R.id.naviRightTv
    const val errorView = R.id.errorView
    const val error_retry_btn = R.id.error_retry_btn
    const val mRecyclerView = R.id.mRecyclerView
    const val newExceptionFl = R.id.newExceptionFl
    const val newExceptionTv = R.id.newExceptionTv
    const val tvErrorTime = R.id.tvErrorTime
    const val tvErrorMessage = R.id.tvErrorMessage
    const val tvErrorNum = R.id.tvErrorNum
    const val exceptionTypeTv = R.id.exceptionTypeTv
    const val ivErrorImg = R.id.ivErrorImg
    const val errorImgStrokeView = R.id.errorImgStrokeView
    const val reasonEt = R.id.reasonEt
    const val reasonCountTv = R.id.reasonCountTv
    const val submitTv = R.id.submitTv
}
