package com.miravio.lib.nxdesign.imageutils.model

/** The size of an image as shown, in dp. */
sealed class ImageSize {
    class Fixed(val width: Int, val height: Int) : ImageSize()
}
