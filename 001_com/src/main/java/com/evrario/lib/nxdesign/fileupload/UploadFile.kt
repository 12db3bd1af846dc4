package com.evrario.lib.nxdesign.fileupload

/** A file to upload: its [path] and its place ([index]) among the caller's files. */
data class UploadFile(val path: String?, val index: Int)
