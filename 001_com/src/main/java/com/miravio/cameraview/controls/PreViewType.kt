package com.miravio.cameraview.controls

/** The view the preview is drawn on. */
enum class PreViewType : Control {
    TEXTURE, SURFACE
}
