package com.miravio.lib.nxdesign.camera.controller

/**
 * The picker's camera page (CameraFragment), as handed to CameraOptions' album entry callback.
 */
interface CameraController
