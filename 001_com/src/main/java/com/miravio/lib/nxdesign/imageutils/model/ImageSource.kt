package com.miravio.lib.nxdesign.imageutils.model

/**
 * Where the image picker takes its images from.
 */
enum class ImageSource {
    Camera, Album
}
