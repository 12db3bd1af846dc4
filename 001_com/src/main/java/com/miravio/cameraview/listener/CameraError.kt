package com.miravio.cameraview.listener

/** What the camera failed to do; [reason] names it for the user. */
enum class CameraError(private val reason: String) {
    OPEN("打开相机"), PREVIEW("相机预览"), PICTURE("拍照");

    fun reason(): String = reason
}
