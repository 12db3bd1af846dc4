/*
 * Runs the camera preview for scanning: startScanning fetches the shared CameraManager and
 * Decoder, starts the preview on the given surface and registers a buffered frame callback. Each
 * frame is copied, stored as the manager's last image and decoded, and a decoded barcode string
 * goes to CallbackManager.onDecode. Outside decode mode the raw frame also goes to
 * CallbackManager.onPreview. stopScanning stops the preview and frame delivery but leaves the
 * camera open.
 */
package com.brivavio.ddscanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.briderex.decoder.DecodeResult;
import com.briderex.decoder.Decoder;
import com.brivavio.ddscanner.CallbackManager;
import com.brivavio.ddscanner.util.LogUtils;
import com.brivavio.ddscanner.util.StringUtils;

public class CameraPreview implements Camera.PictureCallback {

	private boolean			isDecodeMode 			= true;
	/**
	 * Set by initializeCamera. While it is false, frames are neither decoded nor is their buffer
	 * returned to the camera.
	 */
	private Boolean			bIsCameraOpen 			= false;
	private int				iDecAttempt 			= 1;
	private CameraManager	cameraMgr				= null;
	private Decoder			decodeMgr				= null;
	private Context 		context 				= null;
	private SurfaceHolder 	surfaceHolder			= null;

	public boolean isDecodeMode() {
		return isDecodeMode;
	}

	public void setDecodeMode(boolean isDecodeMode) {
		this.isDecodeMode = isDecodeMode;
	}

	/**
	 * With setPreviewCallbackWithBuffer the camera fills only queued buffers, so the shared buffer
	 * must be queued again after each frame or delivery stops. That happens below, after decoding.
	 */
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {    	
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			try {
				LogUtils.trace();
				if (bIsCameraOpen) {
					if (data != null) {
						int format = cameraMgr.getCamera().getParameters().getPreviewFormat();
						Camera.Size size = cameraMgr.getCamera().getParameters().getPreviewSize();
						int width = size.width;
						int height = size.height;

						// Copy frame data
						int expectedImageSize = data.length; 	// Note: This is not always equal to (width * height)
						// The copy is kept as the manager's last image, while the shared buffer is
						// refilled by the camera on the next frame.
						byte[] ySamples = new byte[expectedImageSize];
						System.arraycopy(data, 0, ySamples, 0, expectedImageSize);

						// Decode the copied frame
						decode(ySamples, width, height);

						if (!isDecodeMode) {
							// Receives the shared buffer itself rather than the copy, and that
							// buffer is queued for refilling right after this returns.
							CallbackManager.onPreview(data, width, height, format);
						}
					}
				}
				if (bIsCameraOpen) {
					cameraMgr.getCamera().addCallbackBuffer(cameraMgr.previewBuffer);
				}
			}
			catch (Exception ex) {
				LogUtils.e(ex);
			}
		}
	};

	Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {
		public void onError(int error, Camera camera) {
			LogUtils.e("ERROR: " + error);
			// 100 is Camera.CAMERA_ERROR_SERVER_DIED, after which the camera object cannot be
			// used, so the manager releases it and opens a new one. Other errors are only logged.
			if (error == 100) {
				CameraPreview.this.cameraMgr.reopenCamera();
			}
		}
	};

	public CameraPreview(Context context, SurfaceView parent) {
		this.context = context;
		this.surfaceHolder = parent.getHolder();
	}

	/**
	 * When keepCameraInitialized is true, the camera opened by getInstance is used as is.
	 * Otherwise success depends on openCamera, which returns false when a camera is already open.
	 */
	private boolean instantiateSurface() {
		LogUtils.trace();
		try {
			// Get the camera and decoder instances
			cameraMgr = CameraManager.getInstance(this.context);
			decodeMgr = Decoder.getInstance(this.context);
			if(cameraMgr.keepCameraInitialized) {
				return true;
			}
			else {
				return cameraMgr.openCamera();
			}
		}
		catch(Exception ex) {
			LogUtils.e(ex);
			return false;
		}
	}

	public boolean startScanning() {
		return this.instantiateSurface() && this.createSurface();
	}


	public void stopScanning() {
		this.destroySurface();
	}

	private void destroySurface() {
		LogUtils.trace();
		try {
			if(cameraMgr.isCameraOpen()){

				// Stop autofocus
				cameraMgr.killAutofocus();
				cameraMgr.getCamera().setPreviewCallbackWithBuffer(null);
				cameraMgr.getCamera().stopPreview();

			}
		}
		catch(Exception ex) {
			LogUtils.e(ex);
		}
	}

	private boolean createSurface() {

		LogUtils.trace();
		try {
			if(!initializeCamera(this.surfaceHolder)) {
				return false;
			}

			// The buffer is queued before the callback is registered, so the first frame has a
			// buffer to fill.
			cameraMgr.getCamera().addCallbackBuffer(cameraMgr.previewBuffer);
			cameraMgr.getCamera().setPreviewCallbackWithBuffer(previewCallback);

			WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
			cameraMgr.adjustCameraDisplayOrientation(windowManager.getDefaultDisplay().getRotation());
			return true;
		}
		catch(Exception ex) {
			LogUtils.e(ex);
			return false;
		}
	}

	private Boolean initializeCamera(SurfaceHolder holder) {
		LogUtils.trace();
		try {
			// Set before preview starts, so frames arriving right after startPreview are accepted.
			this.bIsCameraOpen = true;
			cameraMgr.getCamera().setErrorCallback(errorCallback);
			cameraMgr.getCamera().setPreviewDisplay(holder);
			cameraMgr.setFullFrameCallback(this);
			cameraMgr.getCamera().startPreview();
			return true;
		} catch(Exception ex) {
			LogUtils.e(ex);    		
		}
		return false;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {}

	/**
	 * Synchronized, so calls on one preview object never overlap. Only a result with positive
	 * length is turned into a string and reported.
	 */
	private synchronized void decode(byte[] ySamples, int width, int height) {
		LogUtils.trace();
		try {
			cameraMgr.setLastImage(ySamples, width, height);
			DecodeResult decodeResult = decodeMgr.decode(ySamples, width, height);
			// If we got a result
			if(decodeResult != null && decodeResult.length > 0) {
				String barcode = StringUtils.getBarcodeString(decodeResult.byteBarcodeData);
				CallbackManager.onDecode(barcode);
			}
		}
		catch(Exception ex) {
			LogUtils.e(ex);
		}
	}
}
