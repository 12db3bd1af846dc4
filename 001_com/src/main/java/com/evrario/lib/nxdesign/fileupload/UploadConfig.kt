package com.evrario.lib.nxdesign.fileupload

/**
 * Where and how [FileUploader] posts a file: [url], the file's form field [name] and the [other]
 * fields. [onSuccess] hears each step of the progress; [onFailed] gets the end, with the answer
 * read as [clz] (null when none came).
 */
class UploadConfig<T : UrlModel>(
    val clz: Class<T>,
    val url: String,
    val name: String,
    val onSuccess: (UploadAbleData) -> Unit,
    val onFailed: (UploadAbleData, T?) -> Unit,
    val other: Map<String, String> = emptyMap()
)
