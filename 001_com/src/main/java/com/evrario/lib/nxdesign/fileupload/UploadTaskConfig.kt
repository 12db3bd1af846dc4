package com.evrario.lib.nxdesign.fileupload

/**
 * Where and how [FileUploader] posts a file: to [url], as the form part [fileParamName] beside
 * [params]; the answer is read as [clz]. [onStart] runs as the upload begins and [onSuccess] once it
 * ends, with the answer, or null when none came; both on the main thread.
 */
class UploadTaskConfig<T : UrlModel>(
    val clz: Class<T>,
    val url: String,
    val fileParamName: String,
    val onStart: (UploadFile) -> Unit = {},
    val onSuccess: (UploadFile, T?) -> Unit,
    val params: Map<String, String> = emptyMap()
)
