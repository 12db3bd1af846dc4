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

/**
 * Binds the shared camera to a SurfaceView, starts the preview, and passes every preview frame to
 * the decoder. startScanning and stopScanning begin and end one scanning session.
 */
public class CameraPreview implements Camera.PictureCallback {

	private boolean isDecodeMode = true;
	private Boolean bIsCameraOpen = false;
	private int iDecAttempt = 1;
	private CameraManager cameraMgr = null;
	private Decoder decodeMgr = null;
	private Context context = null;
	private SurfaceHolder surfaceHolder = null;

    public CameraPreview(Context dc, SurfaceView sv) {
        context = dc;
        surfaceHolder = sv.getHolder();
    }

    /**
     * Procedure for setting up the surface
     *
     * @return: Boolean: False on failure, true on success
     */
    private boolean createSurface() {

		LogUtils.trace();

		try {

			// Open the preview screen
			if (initializeCamera(surfaceHolder)) {

				// Ensure that callback has a preview image frame
				cameraMgr.getCamera().addCallbackBuffer(cameraMgr.previewBuffer);

				// Initialize camera handle and configure preview callback
				cameraMgr.getCamera().setPreviewCallbackWithBuffer(previewCallback);

				// Define the preview image orientation
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				int screenRotation = windowManager.getDefaultDisplay().getRotation();
				cameraMgr.adjustCameraDisplayOrientation(screenRotation);

				return true;
			}
		}
		catch (Exception ex) {
			LogUtils.e(ex);
		}

		return false;
	}

	/**
	* Handle Preview frame callback
	*/
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cameraHandle) {
			try {
				LogUtils.trace();

				if ((bIsCameraOpen) && (data != null)) {

					int imgFormat = cameraMgr.getCamera().getParameters().getPreviewFormat();
					Camera.Size previewSize = cameraMgr.getCamera().getParameters().getPreviewSize();
					int dataWidth = previewSize.width;
					int dataHeight = previewSize.height;

					// The preview buffer is queued again below and refilled by the next frame. The
					// copy is what is kept as the last image and decoded.
					byte[] dataCopy = new byte[data.length];
					System.arraycopy(data, 0, dataCopy, 0, data.length);

					decode(dataCopy, dataWidth, dataHeight);
					if (!isDecodeMode) {
                        // Receives the raw preview buffer, which is reused for the next frame once
                        // this callback returns. A listener must copy it to keep the data.
                        CallbackManager.onPreview(data, dataWidth, dataHeight, imgFormat);
                    }
                }
				// Feed another buffer into the preview callback
				if (bIsCameraOpen) {
					cameraMgr.getCamera().addCallbackBuffer(cameraMgr.previewBuffer);
				}
			}
			catch (Exception ex) {
				LogUtils.e(ex);
			}
		}
	};

	/**
	* Handle errors that may occur at the preview level
	*/
	Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {
		@Override
		public void onError(int error, Camera camera) {
            LogUtils.e("ERROR: " + error);
			// After the camera service dies, the current Camera object can no longer be used, so
			// the camera is released and opened again.
			if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
				cameraMgr.reopenCamera();
			}
		}
	};

	/**
	* Procedure for handling new preview data
	*
	* @param imageBytes: Byte array from camera frame
	* @param imageWidth: Image width
	* @param imageHeight: Image height
	*/
	private synchronized void decode(byte[] imageBytes, int imageWidth, int imageHeight) {

        LogUtils.trace();

		try {
			cameraMgr.setLastImage(imageBytes, imageWidth, imageHeight);
			//	Parse frame attempts
			DecodeResult decodeResult = decodeMgr.decode(imageBytes, imageWidth, imageHeight);
			//	Verify length and send to data handler
			if (decodeResult != null && decodeResult.length > 0) {
	    		CallbackManager.onDecode(StringUtils.getBarcodeString(decodeResult.byteBarcodeData));
			}
		}
		catch (Exception ex) {
			LogUtils.e(ex);
		}
	}

	/**
	* Procedure to release the preview cycle
	*/
	private void destroySurface() {

		LogUtils.trace();

		try {
			if (cameraMgr.isCameraOpen()) {
				// Stop the Camera from Auto Focusing
				cameraMgr.killAutofocus();
				// Replace with NULL to prevent conflicts
				cameraMgr.getCamera().setPreviewCallbackWithBuffer(null);
				// Stop camera preview
				cameraMgr.getCamera().stopPreview();
			}
		}
		catch (Exception ex) {
			LogUtils.e(ex);
		}
	}

	/**
	* Procedure for binding the camera to the surfaceviews
	*
	* @param surfaceHolder: The holder of the preview surface
	* @return return true for camera has been opened successfully
	*/
	private Boolean initializeCamera(SurfaceHolder surfaceHolder) {

		LogUtils.trace();

		try {
			// Set the status flag
			bIsCameraOpen = true;

			// Initialize camera and set callback
			cameraMgr.getCamera().setErrorCallback(errorCallback);

			// Bind the preview to the surface
			cameraMgr.getCamera().setPreviewDisplay(surfaceHolder);

			// Allow CameraManager to capture full size picture
			cameraMgr.setFullFrameCallback(CameraPreview.this);

			// Start the camera preview
			cameraMgr.getCamera().startPreview();

			return true;
		}
		catch (Exception ex) {
			LogUtils.e(ex);
		}
		return false;
	}

	/**
	* Procedure for instantiating the pointer to the camera
	*/
	private boolean instantiateSurface() {

		LogUtils.trace();

		try {
			// Create camera object and decoder
			cameraMgr = CameraManager.getInstance(context);
			decodeMgr = Decoder.getInstance(context);

			// Open the camera unless it is kept initialized
			if (cameraMgr.keepCameraInitialized == false) {
				return cameraMgr.openCamera();
			}

			return true;
		}
		catch (Exception ex) {
			LogUtils.e(ex);
		}
		return false;
	}

	/** Getters and Setters. **/
	public boolean isDecodeMode() {
		return isDecodeMode;
	}
	public void setDecodeMode(boolean isDecodeMode) {
		this.isDecodeMode = isDecodeMode;
	}

	/** Camera build-in Procedures **/

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Not used in this application
		return;
	}

	/** Public External Procedures **/
	public boolean startScanning() {
		// Short-circuit: the surface is set up only after the manager and decoder were obtained.
		return instantiateSurface() && createSurface();
	}

	public void stopScanning() {
		destroySurface();
	}
}
