package com.miravio.cameraview.controls

/** Whether the view opens the front camera ([ON]) or the back one ([OFF]). */
enum class FrontFacingControl : Control {
    OFF, ON
}
