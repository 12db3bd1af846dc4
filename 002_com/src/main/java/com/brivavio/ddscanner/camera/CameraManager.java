/*
 * Keeps one process-wide android.hardware.Camera, chosen as front or rear, opened with retries and
 * set up for barcode-scanning preview in a single batch of parameters. getInstance creates the
 * instance and opens the camera at once. closeCamera, reopenCamera and destroyInstance release it,
 * and switchToFrontFacingCamera changes the stored preference and reopens. Setup runs openCamera
 * and then setDefaultSettings, which passes one Parameters object through getOptimalPreviewSize,
 * setHighestFrameRate and setFocusArea before applying it. The class also drives the flash, either
 * directly or from light-sensor readings it receives as its own SensorEventListener, and holds the
 * latest preview frame stored by the preview code.
 */
package com.brivavio.ddscanner.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.brivavio.ddscanner.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraManager implements SensorEventListener {

	/**
	 * Lazily created singleton. destroyInstance sets it back to null, so the next getInstance
	 * builds a new manager and opens the camera again.
	 */
	private static CameraManager 	instance 				= null;
	/**
	 * Static, so it is shared across managers and survives destroyInstance. The setter ignores
	 * negative values.
	 */
	private static int				DECODES_PER_AF			= 5;

	private 	Context 			appContext				= null;
	/**
	 * Preferred camera side. openCamera overrides it when the device has cameras on only one side,
	 * and keeps it when there are cameras on both sides.
	 */
	private 	Boolean 			useFrontFacingCamera	= false;
	private 	Boolean				isCameraOpen			= false;
	private 	Boolean				isFlashEnabled			= false;
	private 	byte[]				baLastImage				= null;
	/**
	 * Index of the opened camera, used by getDisplayOrientation for orientation lookup. It stays
	 * -1 until a camera is opened.
	 */
	private		int					openCameraIndex			= -1;
	private		int					lastImageWidth;
	private		int					lastImageHeight;
	/**
	 * Filled by exploreCameraOptions: the rear index keeps the first back camera found, and the
	 * front index keeps the last front camera found. A value of -1 means none.
	 */
	private		int					rearFacingCameraIndex	= -1;
	private		int					frontFacingCameraIndex	= -1;
	/**
	 * Size chosen by the last setDefaultSettings, returned by getCurrentPreviewSize while the
	 * camera is closed.
	 */
	private		Camera.Size			currentPreviewSize		= null;

	private 	Camera				camera					;
	private 	PictureCallback		fullPictureCallback		= null;

	/**
	 * When true, CameraPreview relies on the camera opened by getInstance and does not call
	 * openCamera itself.
	 */
	public		boolean				keepCameraInitialized	= true;
	/**
	 * Set true only when setDefaultSettings picks macro or auto focus mode. Continuous-picture
	 * mode leaves it unchanged.
	 */
	public		boolean				isAutoFocusSupported	= false;

	/**
	 * One reusable preview callback buffer, sized for a single NV21 frame of 1280x720: 921,600
	 * luma bytes plus half that for chroma, 1,382,400 bytes in all.
	 */
	public		byte[]				previewBuffer			= new byte[1280 * 720 * 3 / 2];

	private		Sensor				lightSensor				= null;
	/**
	 * Assigned by enableAutoFlash and null until then, which is why destroyInstance checks it
	 * before unregistering.
	 */
	private 	SensorManager 		sensorManager			= null; 
	private 	int					flashLightMode			= 0;

	/**
	 * Only the first call's context is kept. Later calls return the existing manager and ignore
	 * their argument.
	 */
	public static CameraManager getInstance(Context context) {
		if(instance == null) {
			instance = new CameraManager(context);
		}
		return instance;
	}
	public static void destroyInstance() {
		LogUtils.trace();
		if(instance != null) {
			if(instance.sensorManager != null) {
				// The light listener is removed before the camera is released, so no further
				// readings reach onSensorChanged once the camera is gone.
				instance.sensorManager.unregisterListener(instance);
			}
			instance.closeCamera();
			instance = null;
		}
	}
	private CameraManager(Context context) {
		LogUtils.trace();
		this.appContext =  context;

		// Open the device camera right off the bat
		openCamera();
	}

	public Boolean isCameraOpen() {
		return this.isCameraOpen;
	}
	public int getOpenCameraIndex() {
		return this.openCameraIndex;
	}
	public Camera getCamera() {
		return this.camera;
	}
	public void setDecoderAttemptsPerAFCycle(int fAttempts) {
		// Zero is accepted. A negative value is ignored and the previous count is kept.
		if(fAttempts >= 0)
			DECODES_PER_AF = fAttempts;
	}
	public int getDecoderAttemptsPerAFCycle() {
		return DECODES_PER_AF;
	}

	public boolean openCamera() {
		// Returns true only when this call opened and configured a camera. It returns false if a
		// camera is already open, no camera was found, or opening failed. Errors inside
		// setDefaultSettings are only logged and do not change the result.
		LogUtils.trace();

		try {
			// Do nothing if we think the camera is already open
			if(this.isCameraOpen) {
				return false;
			}
			// Find the front and rear camera indices
			exploreCameraOptions();
			// If we have ONLY a front facing camera, then use it, no questions asked...
			if(this.frontFacingCameraIndex >= 0 && this.rearFacingCameraIndex == -1) {
				this.useFrontFacingCamera = true;
			}
			// Conversely, same with a rear facing camera. If we have ONLY a rear, use it
			else if(this.frontFacingCameraIndex == -1 && this.rearFacingCameraIndex >= 0) {
				this.useFrontFacingCamera = false;
			}
			// If we have NO cameras at all for some reason, stop
			else if(this.frontFacingCameraIndex == -1 && this.rearFacingCameraIndex == -1) {
				return false;
			}

			// Attempt to open front facing camera from the list, if the device has one
			Boolean cameraOpened = false;
			if(this.useFrontFacingCamera) {
				// If no front camera opens, cameraOpened stays false and control falls through to
				// the default open below.
				cameraOpened = openFrontFacingCameraIfAvailable();
			}

			// Open the first camera on the device otherwise. Trying 10 times.
			if( !cameraOpened ) {
				int numTries = 0;
				// At most 10 attempts, sleeping one second after each failure, so this call can
				// block for about ten seconds. Camera.open() with no index opens the first
				// back-facing camera, or returns null if there is none.
				while( numTries++ < 10 ) {
					try {
						camera = Camera.open();
						break;
					} catch(Exception eCam) {
						LogUtils.d("BRIVAVIOLog", "Camera Open Fails = " + numTries);
						Thread.sleep(1000);
					}
				}
				// The index is assumed rather than read back from the opened camera. With no known
				// rear camera it becomes 0.
				this.openCameraIndex = this.rearFacingCameraIndex >= 0 ? this.rearFacingCameraIndex : 0;
			}

			// Covers all ten attempts failing as well as Camera.open() returning null.
			if(camera == null) {
				return false;
			}

			this.isCameraOpen = true;
			// setDefaultSettings needs the camera field already assigned, because
			// getOptimalPreviewSize reads it directly.
			setDefaultSettings();
			return true;
		}
		catch(Exception e) {
			LogUtils.e(e);
			return false;
		}
	}

	public void closeCamera() {
		// Does nothing when no camera is held. After release the field and flag are cleared, so
		// openCamera can open again.
		LogUtils.trace();
		try {
			if(camera != null) {
				camera.release();
				camera = null;
				this.isCameraOpen = false;
			}
		}
		catch(Exception e) {
			LogUtils.e(e);
		}
	}

	public void reopenCamera() {
		LogUtils.trace();
		// Releasing and opening yields a new camera object, on which setDefaultSettings is applied
		// again.
		closeCamera();
		openCamera();
	}

	public Camera.Size getCurrentPreviewSize() {
		// Prefers the live size from the open camera. Otherwise it returns the size cached by the
		// last setDefaultSettings, or null if none was ever set.
		LogUtils.trace();
		if(this.camera != null && this.isCameraOpen) {
			return this.camera.getParameters().getPreviewSize();
		}
		else if(this.currentPreviewSize != null)  {
			return this.currentPreviewSize;
		}
		else {
			return null;
		}
	}

	// Switch camera
	public void switchToFrontFacingCamera(Boolean useFrontFacing) {
		// Reopens only when the requested side differs from the stored preference. openCamera may
		// still use the other side if the device has cameras on one side only.
		LogUtils.trace();
		if(useFrontFacing && !this.useFrontFacingCamera) {
			this.useFrontFacingCamera = true;
			reopenCamera();
		}
		else if(!useFrontFacing && this.useFrontFacingCamera) {
			this.useFrontFacingCamera = false;
			reopenCamera();
		}
	}

	public Boolean usingFrontCamera() {
		return this.useFrontFacingCamera;
	}

	/**
	 * Picks the size whose pixel count is nearest below 1,000,000 while all of these hold: it is
	 * at least 78,400 (70*70*16) below that, it is at least VGA's 307,200, and its aspect ratio is
	 * within 0.4 of the screen's. Together these limit candidates to 307,200 through 921,600
	 * pixels. The first supported size is returned when none qualifies or the display lookup
	 * throws.
	 */
	public Camera.Size getOptimalPreviewSize() {
		LogUtils.trace();
		Camera.Parameters params 					= this.camera.getParameters();
		final List<Camera.Size>  supportedPreviewSizes 	= params.getSupportedPreviewSizes();

		if(supportedPreviewSizes == null) {
			return params.getPreviewSize();
		}

		Camera.Size optimalSize = supportedPreviewSizes.get(0);

		try {
			WindowManager windowManager 	= (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
			Display disp 					= windowManager.getDefaultDisplay();
			// Long side over short side, so the ratio is the same in portrait and landscape.
			final Point  screenRes  		= new Point (Math.max(disp.getWidth(), disp.getHeight()), Math.min(disp.getWidth(), disp.getHeight()));
			final float screenAspectRatio 	= (float)screenRes.x / (float)screenRes.y;
			final int HD_RES 				= 1280 * 1620;
			final int VGA_RES				= 640 * 480;
			final int MEGAPIXEL				= 1000000;
			final float arTolarance			= 0.4f;
			final int resTolarance			= 70 * 70 * 16;

			int minMPDelta 					= Integer.MAX_VALUE;

			// Selecting Optimal Camera Preview Size
			for (Camera.Size s : supportedPreviewSizes) {
				float aspectRatio  = (float)s.width / (float)s.height;
				int   res   	   = s.width * s.height;
				int   mpDelta  	   = MEGAPIXEL - res;
				float arDelta      = Math.abs(screenAspectRatio - aspectRatio);

				// Example on a 1920x1080 screen (ratio 1.778): 1280x720 has ratio 1.778 and
				// 921,600 pixels, so mpDelta is 78,400 and it passes. 960x720 has ratio 1.333, off
				// by 0.444, and is rejected. 800x480 passes with mpDelta 616,000 but loses to
				// 1280x720.
				if(arDelta <= arTolarance && mpDelta >= resTolarance) {
					// make sure HD resolution is not exceeded/ VGA resolution is met
					if(res <= HD_RES && res >= VGA_RES) {
						// mpDelta is never negative here, so the smallest delta means the largest
						// qualifying resolution. On a tie the earlier list entry stays.
						if (Math.abs(mpDelta) < minMPDelta) {
							minMPDelta = Math.abs(mpDelta);
							optimalSize = s;
						}
					}
				}
			}
		}
		catch (Exception ex) {
			LogUtils.e(ex);
		}

		return optimalSize;
	}

	public boolean isFlashEnabled(){
		LogUtils.trace();
		return this.isFlashEnabled;
	}

	/**
	 * Turning on prefers torch over plain on mode. If neither is supported, the flag is cleared
	 * and the mode is left as it was. If the camera reports no flash modes at all, neither the
	 * mode nor the flag changes. Any failure, including having no open camera, is only logged.
	 */
	public void enableFlash( boolean mode ) {
		LogUtils.trace();
		try {
			Camera.Parameters params = camera.getParameters();
			if(mode) {
				List<String> supportedFlash = params.getSupportedFlashModes();
				if(supportedFlash != null) {
					if (supportedFlash.contains(Camera.Parameters.FLASH_MODE_TORCH )) {
						params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH );
						this.isFlashEnabled = true;
					}
					else if (supportedFlash.contains(Camera.Parameters.FLASH_MODE_ON)) {
						params.setFlashMode( Camera.Parameters.FLASH_MODE_ON );
						this.isFlashEnabled = true;
					}
					else {
						this.isFlashEnabled = false;
					}
				}
			}
			else {
				params.setFlashMode( Camera.Parameters.FLASH_MODE_OFF );
				this.isFlashEnabled = false;
			}

			camera.setParameters(params);
		}
		catch(Exception e) {
			LogUtils.e(e);
		}
	}

	public int getLastImageWidth() {
		return lastImageWidth;
	}
	public int getLastImageHeight() {
		return lastImageHeight;
	}
	public byte[] getLastImage() {
		return baLastImage;
	}
	public void setLastImage(byte[] baData, int width, int height) {
		// Stores the array reference as given. CameraPreview passes a fresh copy of each frame
		// here.
		baLastImage = baData;
		lastImageWidth = width;
		lastImageHeight = height;
	}

	public void adjustCameraDisplayOrientation(int rotation) {
		LogUtils.trace();
		try {
			// Expects a Surface.ROTATION_* constant. Any other value is treated as 0 degrees.
			short degrees = 0;

			switch (rotation) {
			case Surface.ROTATION_0: 	degrees = 0; 	break;
			case Surface.ROTATION_90: 	degrees = 90; 	break;
			case Surface.ROTATION_180: 	degrees = 180; 	break;
			case Surface.ROTATION_270: 	degrees = 270; 	break;
			}

			int result;
			// Below API 9 no camera info can be read, so a back camera mounted at 90 degrees is
			// assumed. For example, ROTATION_90 gives (90-90+360)%360 = 0.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				result = this.getDisplayOrientation(openCameraIndex, degrees);
			} else {
				result = (90 - degrees + 360) % 360;
			}
			camera.setDisplayOrientation(result);
		}
		catch(Exception ex) {
			LogUtils.e(ex);
		}
	}

	public void setFullFrameCallback(PictureCallback callback) {
		LogUtils.trace();
		this.fullPictureCallback = callback;
	}

	public void takeFullSizePicture() {
		LogUtils.trace();
		try {
			// JPEG data goes to the callback last passed to setFullFrameCallback, with the picture
			// size and quality chosen in setDefaultSettings.
			this.camera.takePicture(null, null, fullPictureCallback);
		}
		catch(Exception ex) {
			LogUtils.e(ex);
		}
	}

	public void killAutofocus() {
		// Cancels any running focus and briefly applies the first supported of infinity,
		// continuous-video or continuous-picture. It then reapplies the original mode, so the
		// camera ends in the focus mode it started with. If none of the three is supported, the
		// original mode is simply applied twice.
		try {

			camera.cancelAutoFocus();

			Camera.Parameters params    = this.camera.getParameters();
			String  currentFocusMode    = params.getFocusMode();
			List<String> focusModes     = params.getSupportedFocusModes();

			if(focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			}
			else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}

			this.camera.setParameters(params);
			params.setFocusMode(currentFocusMode);
			this.camera.setParameters(params);
		}
		catch(Exception ex) {
			LogUtils.e(ex);
		}
	}

	/**
	 * Builds one Parameters object and applies it with a single setParameters call at the end. If
	 * any step throws, the later steps and that final call are skipped, and none of these settings
	 * take effect. The helper methods check the running API level themselves.
	 */
	@TargetApi(9)
	private void setDefaultSettings() {
		LogUtils.trace();
		try {
			Camera.Parameters params = camera.getParameters();

			// Set preview resolution
			Camera.Size optimalSize 			= getOptimalPreviewSize();
			// Also cached, so getCurrentPreviewSize can still answer after the camera closes.
			params.setPreviewSize(optimalSize.width, optimalSize.height);
			this.currentPreviewSize         		= optimalSize;

			// Attempt to find the maximum available framerate and set it
			setHighestFrameRate(params);

			// Use ISO 800 if the camera offers it
			String isoValues = params.get("iso-values");
			// iso-values is a vendor key holding a comma-separated list. The first entry equal to
			// 800, or to ISO800 ignoring case, is written to the iso key. Devices without the key
			// keep their own ISO.
			if(isoValues != null) {
				String[] manualISOValues = isoValues.split(",");
				if(manualISOValues != null && manualISOValues.length > 0) {
					for(String iso : manualISOValues) {
						if(iso.equals("800") || iso.toUpperCase().equals("ISO800")) {
							params.set("iso", iso);
							break;
						}
					}
				}
			}
			// Set the focus area
			setFocusArea(params);

			// Enable auto focus if possible
			List<String> focusModes = params.getSupportedFocusModes();
			if(focusModes != null) {
				// Continuous-picture is preferred and leaves isAutoFocusSupported unchanged. Only
				// macro and auto, which focus on explicit autoFocus calls, set it.
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}
				else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
					this.isAutoFocusSupported = true;
				}
				else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					this.isAutoFocusSupported = true;
				}
			}

			// Select NV21 preview format
			List<Integer> previewFormats = params.getSupportedPreviewFormats();
			if(previewFormats != null) {
				// NV21 matches the size of previewBuffer. If it is unsupported, the camera's
				// default preview format stays.
				if(previewFormats.contains(ImageFormat.NV21)) {
					params.setPreviewFormat(ImageFormat.NV21);
				}
			}

			// Reset zoom
			if(params.isZoomSupported()) {
				params.setZoom(0);
			}

			// Full frame capture image size - use the first supported picture size
			final List<Camera.Size> supportedPicSizes = params.getSupportedPictureSizes();
			// Takes the first supported entry, whatever its size. The list order comes from the
			// camera.
			if(supportedPicSizes != null && supportedPicSizes.size() > 0) {
				Camera.Size picSize = params.getSupportedPictureSizes().get(0);
				params.setPictureSize(picSize.width, picSize.height);
			}

			// Set JPEG picture quality
			params.setJpegQuality(100);

			// Save parameters
			camera.setParameters(params);
		}
		catch(Exception ex) {
			LogUtils.e(ex);
		}
	}

	/**
	 * Picks the range with the highest maximum and, among ties, the highest minimum. Values are
	 * frames per second times 1000. Example: [15000,30000], [30000,30000] and [7500,24000] give
	 * [30000,30000], which ties on 30000 but has the higher floor.
	 */
	@TargetApi(9)
	private void setHighestFrameRate(Camera.Parameters params ) {
		try {
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
				return;
			// Preview frame rates are in frames per second *1000, and camera discrete steps preview frame rates, therefore we need to check camera preview frame rate ranges
			List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
			if( fpsRanges != null) {
				int minFrameRate = 0;
				int[] bestRange = null;
				for( int[] fpsRange : fpsRanges ) {
					// Entries that do not hold exactly two values are skipped.
					if(fpsRange.length==2) {
						int frameRate = Math.max( fpsRange[0], fpsRange[1] );
						if( frameRate > minFrameRate || (bestRange != null && frameRate == minFrameRate
								&& Math.min( fpsRange[0], fpsRange[1] ) > Math.min( bestRange[0], bestRange[1] )) ) {
							minFrameRate = frameRate;
							bestRange = fpsRange;
						}
					}
				}
				if( bestRange != null ) {
					params.setPreviewFpsRange( bestRange[0], bestRange[1] );
				}
			}
		}
		catch(Exception ex) {
			LogUtils.e(ex);
		}
	}

	/**
	 * Focus-area coordinates run from -1000 to 1000 across the field of view, so this rectangle is
	 * the middle third in each direction, given the top weight of 1000. It is applied only on API
	 * 14 and up, and only when the camera accepts at least one focus area.
	 */
	@TargetApi(14)
	private void setFocusArea(Camera.Parameters params) {
		try {
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				return;

			int maxFocusAreas = params.getMaxNumFocusAreas();
			if(maxFocusAreas > 0) {
				ArrayList<Area> areas = new ArrayList<Area>();
				Rect bounds = new Rect(-333,-333,333,333);
				areas.add(new Area(bounds,1000));
				params.setFocusAreas(areas);
			}
		} catch(Exception ex) {
			LogUtils.e(ex);
		}
	}

	/**
	 * Returns the clockwise rotation for setDisplayOrientation, or -1 below API 9 or on error. A
	 * back camera mounted at 90 with display rotation 0 gives (90-0+360)%360 = 90. A front camera
	 * mounted at 270 gives (270+0)%360 = 270 and then (360-270)%360 = 90; the second step offsets
	 * the front preview's mirroring.
	 */
	@TargetApi(9)
	private int getDisplayOrientation(int cameraID, int degrees) {
		try {
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
				return -1;

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraID, info);

			int result,
			degreesResult = degrees;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				degreesResult = (info.orientation + degrees) % 360;
				degreesResult = (360 - degreesResult) % 360;  // compensate the mirror
			}
			else {  // back-facing
				degreesResult = (info.orientation - degrees + 360) % 360;
			}
			result = degreesResult;

			return result;
		}
		catch(Exception ex) {
			LogUtils.e(ex);
			return -1;
		}
	}

	/**
	 * Opens the first front-facing index found and records it. If that open throws, the error is
	 * logged and false is returned without trying other front cameras.
	 */
	@TargetApi(9)
	private Boolean openFrontFacingCameraIfAvailable() {
		
		try {
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
				return false;

			for(int i = 0; i < Camera.getNumberOfCameras(); i++) {

				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo(i, info);


				if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
					camera = Camera.open(i);
					this.openCameraIndex = i;
					return true;
				}
			}
			return false;
		}
		catch(Exception ex) {
			LogUtils.e(ex);
			return false;
		}
	}

	/**
	 * Below API 9 it returns without touching the indices. The indices are only ever set here and
	 * never cleared, so values from earlier calls persist.
	 */
	@TargetApi(9)
	private void exploreCameraOptions() {
		try {
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
				return;

			for(int i = 0; i < Camera.getNumberOfCameras(); i++) {

				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo(i, info);

				if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
					this.frontFacingCameraIndex = i;
				}
				else if (info.facing == CameraInfo.CAMERA_FACING_BACK && this.rearFacingCameraIndex == -1) {
					this.rearFacingCameraIndex = i;
				}
			}
		}
		catch(Exception ex) {
			LogUtils.e(ex);
		}
	}
	
    /**
     * Registers this object for light readings at the normal rate. From then on, onSensorChanged
     * sets the flash mode.
     */
    public boolean enableAutoFlash(){
    	try{
        	LogUtils.trace();
        	sensorManager = (SensorManager) this.appContext.getSystemService(Context.SENSOR_SERVICE);
        	lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        	sensorManager.registerListener(this,lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            return true;
    	}
    	catch (Exception e){
    		LogUtils.e(e);
    		return false;
    	}
    }
    
    /**
     * Turns the flash off first, then stops light readings. Any failure, such as having no open
     * camera, is logged and reported as false.
     */
    public boolean disableAutoFlash() {
    	try {
    		LogUtils.trace();
            Camera.Parameters cameraParameters = camera.getParameters();
            cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            sensorManager.unregisterListener(this);

            return true;
     	}
     	catch (Exception e){
     		LogUtils.e(e);
     		return false;
     	}
    }
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {}
	/**
	 * values[0] of a light event is illuminance in lux. At or below 45 the torch goes on, at or
	 * above 350 it goes off, and in between the current mode is kept, so readings near one
	 * threshold do not toggle the light. Example: readings of 40, 200 and 400 give torch, torch,
	 * off.
	 */
	@Override
	public void onSensorChanged(SensorEvent se) {
		try {
			LogUtils.trace();
			float ambientLightLux = se.values[0];
		    Camera.Parameters cameraParameters = camera.getParameters();
		    if (ambientLightLux <= 45) {
		        cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH );
	        }
	        else if (ambientLightLux >= 350) {
	            cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
	        }
		   
		    camera.setParameters(cameraParameters);
		}
		catch (Exception e){
     		LogUtils.e(e);
     	}        
	}
	public int getFlashLightMode() {
		return this.flashLightMode;
	}
	public void setFlashLightMode(int flashLightMode) {
		this.flashLightMode = flashLightMode;
	}
}
