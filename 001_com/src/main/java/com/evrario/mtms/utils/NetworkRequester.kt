package com.evrario.mtms.utils

import android.app.Activity
import android.content.Context
import com.evrario.mtms.network.NetworkDsl
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.mtms.network.task.SealedResponseResultStatus
import com.evrario.network.params.SealedRequestParams
import lib.network.core.task.NetworkTask
import lib.utils.ClipboardUtils

/**
 * The one way screens run a task.
 */
object NetworkRequester {

    /**
     * Runs [taskClass] with [params]. On the main thread, [config]'s onSuccess gets the response
     * (errno 0), or onFailed the error number and message, then onEnd runs.
     */
    fun <Response : BaseResponseModel<*>, Params : SealedRequestParams, Task : BaseTask<Params, Response>> request(
        context: Context,
        params: Params,
        taskClass: Class<Task>,
        config: NetworkDsl<Response>.() -> Unit
    ) {
        val dsl = NetworkDsl<Response>().apply(config)
        execute(context, params, taskClass) { task ->
            when (val status = task.resultStatus) {
                is SealedResponseResultStatus.Success -> dsl.onSuccess?.invoke(status.guardResponse)
                is SealedResponseResultStatus.ResultError -> dsl.onFailed?.invoke(status.errNo, status.errMsg)
            }
            dsl.onEnd?.invoke()
            dsl.clean()
        }
    }

    /**
     * Runs [taskClass] with [params] and hands the finished task (response, resultStatus) to
     * [onResult] on the main thread; nothing is called once [context] is a destroyed activity.
     */
    fun <Params : SealedRequestParams, Task : BaseTask<Params, *>> execute(
        context: Context,
        params: Params,
        taskClass: Class<Task>,
        onResult: (Task) -> Unit
    ) {
        val task = NetworkTask.create(taskClass)
        task.execute(params) {
            if (context !is Activity || !context.isDestroyed) onResult(task)
        }
    }

    /**
     * Puts [text] on the clipboard.
     */
    fun copyToClipboard(context: Context, text: String) = ClipboardUtils.copyText(context, text)

    /**
     * The display width in pixels.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * The display height in pixels.
     */
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * The app's version name, or null when the package has none.
     */
    fun appVersion(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}

/**
 * NetworkRequester.request, for callers that name the context first.
 */
fun <Response : BaseResponseModel<*>, Params : SealedRequestParams, Task : BaseTask<Params, Response>> request(
    context: Context,
    params: Params,
    taskClass: Class<Task>,
    config: NetworkDsl<Response>.() -> Unit
) = NetworkRequester.request(context, params, taskClass, config)

/**
 * NetworkRequester.request on this context.
 */
@JvmName("requestOn")
fun <Response : BaseResponseModel<*>, Params : SealedRequestParams, Task : BaseTask<Params, Response>> Context.request(
    params: Params,
    taskClass: Class<Task>,
    config: NetworkDsl<Response>.() -> Unit
) = NetworkRequester.request(this, params, taskClass, config)
