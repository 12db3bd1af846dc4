package com.miravio.lib.nxdesign.imageutils.model

/** An image to show: a file on the device or one on the server. */
sealed class ImageData(val absPath: String?) {
    class Local(path: String) : ImageData(path)
    class Url(val url: String) : ImageData(null)
}
