package com.miravio.cameraview.controls

/** Which camera the view opens: the one on the back or the one on the front. */
enum class BackFacingControl : Control {
    BACK, FRONT
}
