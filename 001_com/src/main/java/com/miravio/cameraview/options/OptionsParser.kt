package com.miravio.cameraview.options

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.TypedArray
import com.miravio.cameraview.R
import com.miravio.cameraview.controls.BackFacingControl
import com.miravio.cameraview.controls.FrontFacingControl
import com.miravio.cameraview.controls.PreViewType

/**
 * The CameraView attributes cameraFacing (back, the default, or front: back where the device has no
 * front camera) and cameraPreview (surface, the default, or texture).
 */
class OptionsParser(context: Context, a: TypedArray) {
    var facing: BackFacingControl
    val preViewType: PreViewType =
        PreViewType.values()[a.getInt(R.styleable.CameraView_cameraPreview, PreViewType.SURFACE.ordinal)]

    init {
        val asked = BackFacingControl.values()[a.getInt(R.styleable.CameraView_cameraFacing, BackFacingControl.BACK.ordinal)]
        val hasFront = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
        facing = if (asked == BackFacingControl.FRONT && !hasFront) BackFacingControl.BACK else asked
    }

    val frontFacing: FrontFacingControl
        get() = if (facing == BackFacingControl.FRONT) FrontFacingControl.ON else FrontFacingControl.OFF
}
