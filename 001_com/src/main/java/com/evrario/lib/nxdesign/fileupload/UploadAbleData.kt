package com.evrario.lib.nxdesign.fileupload

/** A file on its way to the server: its path and how much of it (0..100) is sent. */
class UploadAbleData(val absPath: String, var progress: Int)
