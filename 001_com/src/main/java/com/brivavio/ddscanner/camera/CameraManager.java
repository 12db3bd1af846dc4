package com.brivavio.ddscanner.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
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

/**
 * Singleton around one android.hardware.Camera. It opens, configures, releases and reopens that
 * camera, chooses front or rear, and drives flash from the light sensor. The constructor opens the
 * camera, so the first getInstance call already holds it.
 */
public class CameraManager implements SensorEventListener {

    private static CameraManager instance;
    private Context appContext;
    private Camera camera;

    private int lastImageWidth;
    private int lastImageHeight;
    private Boolean useFrontFacingCamera = false;
    private Boolean isCameraOpen = false;
    private Boolean isFlashEnabled = false;
    private byte[] baLastImage = null;
    private int openCameraIndex = -1;
    private int rearFacingCameraIndex = -1;
    private int frontFacingCameraIndex = -1;
    private Camera.Size currentPreviewSize = null;
    private Camera.PictureCallback fullPictureCallback = null;
    public boolean keepCameraInitialized = true;
	public boolean isAutoFocusSupported = false;
    /**
     * Sized for one NV21 frame at 1280x720: 1280*720 = 921,600 luma bytes plus 460,800 interleaved
     * VU bytes, 1,382,400 in all.
     */
    public byte[] previewBuffer = new byte[1280 * 720 * 3 / 2];


    private Sensor lightSensor = null;
    private SensorManager sensorManager = null;
    private int flashLightMode = 0;

    /**
     * Static, so a value set through setDecoderAttemptsPerAFCycle is kept across destroyInstance
     * and getInstance.
     */
    private static int DECODES_PER_AF = 5;      // Decode count for every auto focus cycle

    /**
     * Private singleton constructor
     *
     * @param cameraContext: The Application Context
     */
    private CameraManager(Context cameraContext) {

        LogUtils.trace();

        this.appContext = cameraContext;
        openCamera();
    }

    /**
     * Destroys the one instance of CameraManager
     */
    public static void destroyInstance() {

        LogUtils.trace();

        // The next getInstance call builds a new manager, and that opens the camera again.
        if (instance != null) {
            if (instance.sensorManager != null) {
                instance.sensorManager.unregisterListener(instance);
            }
            instance.closeCamera();
            instance = null;
        }
    }

    /**
     * Determine particulars about the camera or platform
     */
    @TargetApi(9)
    private void exploreCameraOptions() {

        try {

            //  Return if API < 9
            if (Build.VERSION.SDK_INT < 9) {
                return;
            }

            //  Determine the camera that is available, if any
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);

                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontFacingCameraIndex = i;
                }
                else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && rearFacingCameraIndex == -1) {
                    rearFacingCameraIndex = i;
                }
            }
        }
        catch (Exception ex) {
            LogUtils.e(ex);
        }
    }


    /**
     * Returns the current camera display orientation
     *
     */
    @TargetApi(9)
    private int getDisplayOrientation(int cameraOrientationIndex, int degrees) {

        // Return if API < 9
        try {

            if (Build.VERSION.SDK_INT < 9) {
                return -1;
            }


            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraOrientationIndex, cameraInfo);

            int result;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // A front camera's image is mirrored, so its rotation is added and then reversed.
                // Example: sensor orientation 270 and display 90 give (270+90)%360 = 0, then
                // (360-0)%360 = 0.
                result = (cameraInfo.orientation + degrees) % 360;
                result = (360 - result) % 360; // compensate the mirror
            }
            else {
                // Adding 360 keeps the result non-negative, because Java's % takes the sign of the
                // dividend. Example: sensor 90 and display 270 give (90-270+360)%360 = 180.
                result = (cameraInfo.orientation - degrees + 360) % 360;
            }

            return result;

        }
        catch (Exception ex) {
            LogUtils.e(ex);
            return -1;
        }
    }

    /**
     * Get instance of CameraManager
     *
     * @return CameraManager
     */
    public static CameraManager getInstance(Context cameraContext) {

        if (instance == null) {
            instance = new CameraManager(cameraContext);
        }
        return instance;
    }

    /**
     * Attempts to open the front-facing camera if available
     *
     * @return Boolean true if the front-facing camera was opened, false
     * otherwise
     */
    @TargetApi(9)
    private Boolean openFrontFacingCameraIfAvailable() {

        // Return if API < 9
        try {

            if (Build.VERSION.SDK_INT < 9) {
                return false;
            }

            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(i);
                    openCameraIndex = i;
                    return true;
                }
            }
            return false;

        }
        catch (Exception ex) {
            LogUtils.e(ex);
            return false;
        }
    }

    /**
     * Resets camera settings to default at startup
     */
	@TargetApi(9)
    private void setDefaultSettings() {

        LogUtils.trace();

        try {

            // All settings go into one Parameters object and are applied by the single
            // setParameters at the end. If anything throws first, none of them reach the camera.
            Camera.Parameters params = camera.getParameters();

            // Setup preview size
            Camera.Size cs = getOptimalPreviewSize();
            params.setPreviewSize(cs.width, cs.height);
            // Cached so getCurrentPreviewSize can answer while the camera is closed.
            currentPreviewSize = cs;

            // Setup preview fps range
            setHighestFrameRate(params);

            // Set iso800 if the camera lists it among its iso values
            String isoModes = params.get("iso-values");
            if (isoModes != null) {
                String[] arr_str_iso = isoModes.split(",");
                if ((arr_str_iso != null) && (arr_str_iso.length > 0)) {
                    // Set iso800 in arr_str_iso
                    for (String iso : arr_str_iso) {
                        if (iso.equals("800") || iso.toUpperCase().equals("ISO800")) {
                            // The listed string is set exactly as the camera reported it, "800" or
                            // "ISO800", because the two spellings differ between cameras.
                            params.set("iso", iso);
                            break;
                        }
                    }
                }
            }

            // Focus area
            setFocusArea(params);

            List<String> SupportedFocusModes = params.getSupportedFocusModes();
            if (SupportedFocusModes != null) {
                // Re-configure camera focus mode
                if (SupportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (SupportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
					isAutoFocusSupported = true;
                } else if (SupportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					isAutoFocusSupported = true;
                }
            }

            List<Integer> supportedPreviewFormats = params.getSupportedPreviewFormats();
            if (supportedPreviewFormats != null) {
                if (supportedPreviewFormats.contains(ImageFormat.NV21)) {
                    params.setPreviewFormat(ImageFormat.NV21);
                }
            }

            // Reset digital zoom
            if (params.isZoomSupported()) {
                params.setZoom(0); // android's default is 0
            }

            // Configure Picture Size
            List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
            if (supportedPictureSizes != null) {
                if (supportedPictureSizes.size() > 0) {
                    // Takes the first listed size, with no assumption about how the list is
                    // ordered.
                    Camera.Size pictureSize = (Camera.Size) params.getSupportedPictureSizes().get(0);
                    params.setPictureSize(pictureSize.width, pictureSize.height);
                }
            }
            // JPEG quality ranges from 1 to 100; 100 is the highest.
            params.setJpegQuality(100);
            camera.setParameters(params);

        }
        catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * Focuses the camera on center of preview
     *
     * @param params: The camera parameters to configure
     */
    @TargetApi(14)
    private void setFocusArea(Camera.Parameters params) {

        // Return if API < 14
        try {

            if (Build.VERSION.SDK_INT < 14) {
                return;
            }

            //  If focus areas are supported, set one in the center
            if (params.getMaxNumFocusAreas() > 0) {

                List<Camera.Area> focusAreaList = new ArrayList<>();
                // Focus-area coordinates span -1000..1000 across the field of view. This rectangle
                // covers the central third on each axis, about one ninth of the frame.
                Rect area = new Rect(-333, -333, 333, 333);
                // 1000 is the top of the allowed weight range, 1..1000.
                int weight = 1000;
                Camera.Area focusArea = new Camera.Area(area, weight);
                focusAreaList.add(focusArea);
                params.setFocusAreas(focusAreaList);
            }

        }
        catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * Set the highest available frame rate for Android API 9 or above
     *
     * @param params: The configurable params used when sending messages to the
     *                camera
     */
    @TargetApi(9)
    private void setHighestFrameRate(Camera.Parameters params) {

        try {

            // Return if API < 9
            if (Build.VERSION.SDK_INT < 9) {
                return;
            }

            // Entries are frames per second times 1000, for example {15000, 30000}.
            List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
            if (fpsRanges != null) {
                int highestFpsRange = 0;
                int[] bestFpsRange = null;
                for (int[] fpsRange : fpsRanges) {
                    // Ranges that are not min/max pairs are skipped.
                    if (fpsRange.length != 2) continue;
                    int fpsRangeThreshold = Math.max(fpsRange[0], fpsRange[1]);
                    if (fpsRangeThreshold > highestFpsRange || (bestFpsRange != null
                            && fpsRangeThreshold == highestFpsRange
                            && Math.min(fpsRange[0], fpsRange[1]) > Math.min(bestFpsRange[0], bestFpsRange[1]))) {
                        highestFpsRange = fpsRangeThreshold;
                        bestFpsRange = fpsRange;
                    }
                }
                // Uses the listed range with the highest maximum, preferring the highest minimum.
                // Example: {15000,30000} and {30000,30000} give (30000, 30000).
                if (bestFpsRange != null) {
                    params.setPreviewFpsRange(bestFpsRange[0], bestFpsRange[1]);
                }
            }

        }
        catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * Determine and set the correct camera orientation
     *
     * @param screenOrientation: Current screen orientation
     */
    public void adjustCameraDisplayOrientation(int screenOrientation) {

        LogUtils.trace();

        // Rotation values other than the four Surface constants leave degrees at 0.
        int degrees = 0;
        switch (screenOrientation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        try {

            int result = 0;

            // Use the camera info on API >= 9
            if (Build.VERSION.SDK_INT >= 9) {
                result = getDisplayOrientation(openCameraIndex, degrees);
            }
            else {
                // Before API 9 there is no CameraInfo, so a sensor mounted at 90 degrees is
                // assumed. Example: display rotation 90 gives 0.
                result = (90 - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(result);
        }
        catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * Closes the camera
     */
    public void closeCamera() {

        LogUtils.trace();

        try {
            if (camera != null) {
                camera.release();
                camera = null;
                // Resetting the flag lets a later openCamera run its open path again.
                isCameraOpen = false;
            }
        }
        catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * Disables auto flash
     *
     * @return boolean: Logical false on error, true on success
     */
    public boolean disableAutoFlash() {

        try {

            LogUtils.trace();

            // The flash is switched off before unregistering. If unregistering throws (for
            // example, enableAutoFlash was never called), the flash stays off but false is
            // returned.
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);

            //  Unregister listener
            sensorManager.unregisterListener(this);

            return true;
        }
        catch (Exception ex) {
            LogUtils.e(ex);
            return false;
        }
    }

    /**
     * Enables auto flash on dark scenes
     *
     * @return boolean: Logical false on error, true on success
     */
    public boolean enableAutoFlash() {

        try {

            LogUtils.trace();

            sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

            //  Register listener
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);


            return true;
        }
        catch (Exception ex) {
            LogUtils.e(ex);
            return false;
        }
    }

    /**
     * Enable or disable the flash light
     *
     * @param enableFlash: Camera flag to turn on the flash light
     */
    public void enableFlash(boolean enableFlash) {

        LogUtils.trace();

        try {

            Camera.Parameters params = camera.getParameters();

            if (enableFlash) {

                List<String> supportedFlashModes = params.getSupportedFlashModes();
                if (supportedFlashModes != null) {
                    // Torch stays lit continuously, so it is preferred over ON. If the camera
                    // lists no flash modes, isFlashEnabled keeps its previous value.
                    if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        isFlashEnabled = true;
                    } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        isFlashEnabled = true;
                    } else {
                        isFlashEnabled = false;
                    }
                }
            }
            else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                isFlashEnabled = false;
            }
            // Apply the flash mode
            camera.setParameters(params);
        }
        catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * Return a pointer to the camera
     *
     * @return Camera: The camera in use
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * Return a pointer to the current preview size
     *
     * @return Device specific preview size
     */
    public Camera.Size getCurrentPreviewSize() {

        LogUtils.trace();

        // Reads the live size while open, otherwise the size cached at the last
        // setDefaultSettings.
        if ((camera != null) && isCameraOpen) {
            return camera.getParameters().getPreviewSize();
        }
        else {
            if (currentPreviewSize != null) {
                return currentPreviewSize;
            }
            else {
                return null;
            }
        }
    }

    /**
     * Getter for decode attempts per autofocus cycle
     *
     * @return int: Number of decode attempts per autofocus cycle
     */
    public int getDecoderAttemptsPerAFCycle() {
        return DECODES_PER_AF;
    }

    /**
     * Procedure for getting the flash light mode
     *
     * @return flashLightMode: Camera flag for light mode
     */
    public int getFlashLightMode() {
        return flashLightMode;
    }

    /**
     * Getter for the last image array in yuv
     *
     * @return byte[]: A byte array in YUV format
     */
    public byte[] getLastImage() {
        return baLastImage;
    }

    /**
     * Getter for the last image height
     *
     * @return int: The resolution image height
     */
    public int getLastImageHeight() {
        return lastImageHeight;
    }

    /**
     * Getter for the last image width
     *
     * @return int: The resolution image width
     */
    public int getLastImageWidth() {
        return lastImageWidth;
    }

    /**
     * Getter for the open camera index
     *
     * @return int: The open camera index
     */
    public int getOpenCameraIndex() {
        return openCameraIndex;
    }

    /**
     * Returns the optimal camera preview size: one whose aspect ratio is close
     * to the screen's and whose pixel count lies within fixed bounds, closest
     * to one million pixels.
     *
     * @return Camera.Size: Right within the defined constraints
     */
    public Camera.Size getOptimalPreviewSize() {

        LogUtils.trace();

        Camera.Parameters param = camera.getParameters();

        // Safe guard phase.
        List<Camera.Size> allOptSizes = param.getSupportedPreviewSizes();
        // With no list of supported sizes, the camera's current size is kept.
        if (allOptSizes == null) {
            return param.getPreviewSize();
        }

        // Fallback when no size passes the filters below or the display query throws.
        Camera.Size camsize = allOptSizes.get(0);

        try {

            Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // Ensure landscape screen size
            Point displaySize = new Point(Math.max(display.getWidth(), display.getHeight()),
                    Math.min(display.getWidth(), display.getHeight()));

            float display_ratio = (float) displaySize.x / displaySize.y;

            // Ensure preview aspect ratio and screen aspect ratio to be close
            // enough.
            float THD_RES_CLOSE = 0.4f;
            // Requiring at least 78,400 pixels under one million caps the pixel count at 921,600.
            // Example: 1280x720 = 921,600 passes exactly, and 1280x960 = 1,228,800 is rejected.
            int THD_MIN_REMAINING = 400 * 196;
            int THD_MIN_PIXEL_NUM = 640 * 480;
            int THD_MAX_PIXEL_NUM = 1600 * 1296;

            // Since sz_remaining is at least 78,400 for every size accepted, the smallest
            // difference is the largest pixel count allowed.
            int idx_min_diff = Integer.MAX_VALUE;
            for (Camera.Size sz : allOptSizes) {
                float sz_ratio = (float) sz.width / sz.height;
                int sz_pixel_num = sz.width * sz.height;
                int sz_remaining = 1000000 - sz_pixel_num;

                float diffRes = Math.abs(display_ratio - sz_ratio);
                // Example: a 1920x1080 screen has ratio 1.778. 1280x720 (1.778) is close enough,
                // but 800x600 (1.333, off by 0.444) is not.
                if (diffRes <= THD_RES_CLOSE) {
                    if ((sz_remaining >= THD_MIN_REMAINING) && sz_pixel_num <= THD_MAX_PIXEL_NUM
                            && sz_pixel_num >= THD_MIN_PIXEL_NUM) {
                        int idx_diff = Math.abs(sz_remaining);
                        if (idx_diff < idx_min_diff) {
                            idx_min_diff = idx_diff;
                            camsize = sz;
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            LogUtils.e(ex);
        }


        return camsize;
    }

    /**
     * Getter for the isCameraOpen flag
     *
     * @return Boolean: Flag to determine if the camera is open or closed
     */
    public Boolean isCameraOpen() {
        return isCameraOpen;
    }

    /**
     * Procedure for detecting if the flash light is on or off
     *
     * @return boolean: True for flash light is on
     */
    public boolean isFlashEnabled() {

        LogUtils.trace();

        return isFlashEnabled;
    }

    /**
     * Cancel autofocus by briefly switching to infinity, continuous-video or
     * continuous-picture focus mode (whichever is supported first), then
     * recover the original mode.
     */
    public void killAutofocus() {

        try {

            // Cancel the queued task
            camera.cancelAutoFocus();

            Camera.Parameters params = camera.getParameters();
            String origMode = params.getFocusMode();
            List<String> modes = params.getSupportedFocusModes();
            // Moving to a mode without a focus cycle makes the driver drop any focus task in
            // progress. If none of these three is supported, the first setParameters reapplies the
            // unchanged mode. If no focus modes are listed, the method stops here and only the
            // cancel has happened.
            if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            }
            else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // Kill the pending focus task.
            camera.setParameters(params);

            // Recover original mode in order to do later AF task.
            params.setFocusMode(origMode);
            camera.setParameters(params);

        }
        catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * Determine whether the flash needs to be enabled within a dark scene
     *
     * @param sensorEvent: Values containing the lux quantity value
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        try {

            LogUtils.trace();

            // For TYPE_LIGHT, values[0] is ambient light in lux.
            float value = sensorEvent.values[0];
            Camera.Parameters params = camera.getParameters();

            // Two thresholds give hysteresis: torch at 45 lux or below, off at 350 or above. In
            // between the current mode is kept, so readings near one level do not make it flicker.
            if (value <= 45.0f) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else if (value >= 350.0f) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            camera.setParameters(params);
        } catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * Attempts to open the camera
     *
     * @return Boolean true if camera was opened, false otherwise
     */
    public boolean openCamera() {

        LogUtils.trace();

        try {

            Boolean cameraOpened = false;
            int retries = 0;

            // Does nothing and returns false when the camera is already open.
            if (!isCameraOpen) {

                exploreCameraOptions();

                // When both cameras exist, useFrontFacingCamera keeps its current value: false at
                // first, or whatever switchToFrontFacingCamera set.
                if (frontFacingCameraIndex >= 0 && rearFacingCameraIndex == -1) {
                    useFrontFacingCamera = true;
                } else if (frontFacingCameraIndex == -1 && rearFacingCameraIndex >= 0) {
                    useFrontFacingCamera = false;
                } else if (frontFacingCameraIndex == -1 && rearFacingCameraIndex == -1) {
                    // Case of no camera
                    return false;
                }

                cameraOpened = false;
                if (useFrontFacingCamera) {
                    cameraOpened = openFrontFacingCameraIfAvailable();
                }

                // Also the fallback when a requested front camera fails to open. Camera.open()
                // opens the first rear-facing camera, with up to 10 attempts one second apart, so
                // this can block the caller for about 10 s.
                if (!cameraOpened) {

                    // Retry again if it fails to open camera.
                    while ((retries++) < 10) {

                        try {
                            camera = Camera.open();
                        } catch (Exception e) {
                            LogUtils.d("BRIVAVIOLog", "Camera Open Fails = " + retries);
                            Thread.sleep(1000);
                            continue;
                        }

                        break;
                    }
                    openCameraIndex = rearFacingCameraIndex;
                }

                if (camera != null) {
                    isCameraOpen = true;
                    // Defaults are applied on every successful open, because a new Camera object
                    // starts with the driver's own parameters.
                    setDefaultSettings();
                    return true;
                }
            }
        }
        catch (Exception ex) {
            LogUtils.e(ex);
       }

        return false;
    }

    /**
     * Closes and reopens the camera
     */
    public void reopenCamera() {

        LogUtils.trace();

        // Close the opened camera if it exists
        closeCamera();

        // Reopen the camera
        openCamera();
    }

    /**
     * Setter for decode attempts per autofocus cycle
     *
     * @param decodeAttempts: The number of decode attempts per camera
     *                        autofocus cycle
     */
    public void setDecoderAttemptsPerAFCycle(int decodeAttempts) {

        if (decodeAttempts >= 0) {
            // Negative values are ignored, and zero is accepted.
            DECODES_PER_AF = decodeAttempts;
        }
    }

    /**
     * Procedure for setting the flash light mode
     *
     * @param mode: Camera flag for light mode
     */
    public void setFlashLightMode(int mode) {
        flashLightMode = mode;
    }

    /**
     * Feed camera with callback class for image capture
     *
     * @param fs: Fullsize picture callback class
     */
    public void setFullFrameCallback(Camera.PictureCallback fs) {
        LogUtils.trace();

        fullPictureCallback = fs;
    }

    /**
     * Setter for the last image in yuv format
     *
     * @param ba: A byte array in YUV format
     * @param w:  The image width for the photo
     * @param h:  The image height for the photo
     */
    public void setLastImage(byte[] ba, int w, int h) {

        // Keeps the caller's array itself. CameraPreview passes its own copy of each frame.
        baLastImage = ba;
        lastImageWidth = w;
        lastImageHeight = h;
    }

    /**
     * Switches between the front- and rear-facing camera
     */
    public void switchToFrontFacingCamera(Boolean frontFacing) {

        LogUtils.trace();

        // Toggle camera on true
        if ((frontFacing == true) && (useFrontFacingCamera == false)) {
            useFrontFacingCamera = true;
            reopenCamera();
        }
        // Toggle camera off false
        else if ((frontFacing == false) && (useFrontFacingCamera)) {
            useFrontFacingCamera = false;
            reopenCamera();
        }
    }

    /**
     * Handle fullsize taken picture
     */
    public void takeFullSizePicture() {

        LogUtils.trace();
        try {
            camera.takePicture(null, null, fullPictureCallback);
        }
        catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * Getter for using front camera
     *
     * @return Boolean: True if the front user camera is in use
     */
    public Boolean usingFrontCamera() {
        return useFrontFacingCamera;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        return;
    }
}
