package com.miravio.lib.nxdesign.imageutils.model

import com.miravio.lib.nxdesign.imageutils.BaseOptions

/**
 * What ImagePicker.pick is to do: the source, whether the camera offers the album too
 * ([onlyCamera] false), and the [options] of BaseOptions, which the setters fill.
 */
class ImagePickConfig {
    val options = BaseOptions()
    var sourceType = ImageSource.Camera
        private set
    var onlyCamera = true
        private set

    fun setSourceType(sourceType: ImageSource) {
        this.sourceType = sourceType
    }

    fun setOnlyCamera(onlyCamera: Boolean) {
        this.onlyCamera = onlyCamera
    }

    fun setMax(max: Int) {
        options.max = max
    }

    fun setMin(min: Int) {
        options.min = min
    }

    fun setStatusBarHeightPx(statusBarHeightPx: Int) {
        options.statusBarHeightPx = statusBarHeightPx
    }

    fun setDelegateRst(delegateRst: (List<String>) -> Unit) {
        options.delegateRst = delegateRst
    }

    fun setContainerId(containerId: Int) {
        options.containerId = containerId
    }

    fun setThemeColor(themeColor: Int) {
        options.themeColor = themeColor
    }
}
