package com.evrario.mtms.image

import android.content.Context
import com.evrario.mtms.network.task.GetUploadImgUrlTask
import com.evrario.mtms.utils.NetworkRequester

/**
 * Turns an image's stored address into the address it is shown from (/j-driver/image?url=).
 */
object ImageLoader {
    /** [onLoaded] gets the stored address and the one to show; [onError] runs when there is none. */
    fun load(context: Context, url: String, onLoaded: (origin: String, result: String) -> Unit, onError: () -> Unit) {
        NetworkRequester.request(context, GetUploadImgUrlTask.Parameters(url), GetUploadImgUrlTask::class.java) {
            onSuccess { response ->
                val shown = response.data?.url
                if (shown.isNullOrEmpty()) onError() else onLoaded(url, shown)
            }
            onFailed { _, _ -> onError() }
        }
    }
}
