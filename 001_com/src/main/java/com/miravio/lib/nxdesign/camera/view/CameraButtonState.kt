package com.miravio.lib.nxdesign.camera.view

/**
 * The modes of CameraButton: taking a picture, going back to the camera, or switching between the two.
 */
sealed class CameraButtonState

object TakePicState : CameraButtonState()

object BackToCameraState : CameraButtonState()

object SwitchingState : CameraButtonState()
