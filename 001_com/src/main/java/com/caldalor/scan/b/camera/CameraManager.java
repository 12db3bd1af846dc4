package com.caldalor.scan.b.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/** Opens the back camera, picks its preview size and feeds portrait NV21 frames into one buffer. */
public class CameraManager {

	private final Context context;
	private Camera camera;

	public CameraManager(Context context) {
		this.context = context;
	}

	/** True when a camera is open (the one opened before, or the back one now). */
	public boolean openCamera() {
		if (camera == null) {
			camera = Camera.open();
		}
		return camera != null;
	}

	/** Sets the supported preview size nearest to width x height, NV21, and continuous focus. */
	public Camera.Size setCameraParameters(int width, int height) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			long bestDiff = Long.MAX_VALUE;
			for (Camera.Size size : sizes) {
				long diff = Math.abs((long) size.width * size.height - (long) width * height);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		parameters.setPreviewSize(best.width, best.height);
		parameters.setPreviewFormat(ImageFormat.NV21);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
		return camera.getParameters().getPreviewSize();
	}

	public void startPreview(byte[] buffer, SurfaceHolder holder, Camera.PreviewCallback callback) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		camera.setDisplayOrientation(90);
		camera.addCallbackBuffer(buffer);
		camera.setPreviewCallbackWithBuffer(callback);
		camera.startPreview();
	}

	/** Focuses once, e.g. where the user taps the preview. */
	public void focus() {
		if (camera != null) {
			camera.autoFocus(null);
		}
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void openLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void offLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
