package com.miravio.cameraview.controls

/** A setting of the camera that [com.miravio.cameraview.CameraView.set] and `getControl` take and give. */
interface Control
