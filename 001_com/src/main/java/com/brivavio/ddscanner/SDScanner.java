/*
 * Wraps a barcode decoder and a camera manager behind one singleton. Callers open it, either from
 * an already open camera's preview size or from explicit image dimensions, and both paths
 * initialise the decoder's license. They then enable decoding and feed preview frames, byte
 * buffers or bitmaps. Integer parameter ids passed to getParams and setParams go to the decoder
 * (symbologies, security level, region mode) or to the camera manager (flash). Public symbology
 * constants are translated to decoder type ids through a static table. Most public methods hold
 * one static lock and return null, false or -1 instead of throwing, and close destroys both
 * singletons, so open must run again before the next decode.
 */
package com.brivavio.ddscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.SurfaceView;

import com.briderex.decoder.DecodeResult;
import com.briderex.decoder.Decoder;
import com.brivavio.ddscanner.activate.DecodeEngine;
import com.brivavio.ddscanner.camera.CameraManager;
import com.brivavio.ddscanner.camera.CameraPreview;
import com.brivavio.ddscanner.qr.EncodingHandler;
import com.brivavio.ddscanner.qr.QRCodeParams;
import com.brivavio.ddscanner.util.ImageUtils;
import com.brivavio.ddscanner.util.LogUtils;
import com.brivavio.ddscanner.util.StringUtils;

import java.util.ArrayList;

public class SDScanner {
	/**
	 * Parameter ids and values for getParams and setParams: CLOSE, OPEN and AUTO are flash values
	 * and are also stored as the camera manager's flash mode, while CENTERING and WINDOWING are
	 * the only values accepted for REGION_MODE.
	 */
	public static final int CLOSE = 0;
	public static final int OPEN = 1;
	public static final int SECURITY_LEVEL = 2;
	public static final int FLASHLIGHT = 3;
	public static final int AUTO = 4;
	public static final int REGION_MODE = 5;
	public static final int CENTERING = 7;
	public static final int WINDOWING = 8;

	/**
	 * Symbology ids form the contiguous range AZTEC..BOLOGIES (257..309); the constructor relies
	 * on that range to build symbologyList, so a new symbology must sit inside it and also get an
	 * entry in paramArray.
	 */
	public static final int AZTEC = 257;
	public static final int CODE11 = 258;
	public static final int CODE128 = 259;
	public static final int CODE93 = 260;
	public static final int CODE39 = 261;
	public static final int DATAMATRIX = 262;
	public static final int I25 = 263;
	public static final int M25 = 264;
	public static final int MAXICODE = 265;
	public static final int PDF417 = 266;
	public static final int QR = 267;
	public static final int TRIOPTIC = 268;
	public static final int EAN13 = 269;
	public static final int UPCA = 270;
	public static final int CODABAR = 271;
	public static final int CODE49 = 272;
	public static final int COMPOSITE = 273;
	public static final int EAN8 = 274;
	public static final int MICROPDF = 275;
	public static final int OCR = 276;
	public static final int POSTNET = 277;
	public static final int RSS = 278;
	public static final int UPCE0 = 279;
	public static final int UPCE1 = 280;
	public static final int ISBT = 281;
	public static final int BPO = 282;
	public static final int CANPOST = 283;
	public static final int AUSPOST = 284;
	public static final int IATA25 = 285;
	public static final int CODABLOCK = 286;
	public static final int JAPOST = 287;
	public static final int PLANET = 288;
	public static final int DUTCHPOST = 289;
	public static final int MSI = 290;
	public static final int TLCODE39 = 291;
	public static final int CODE32 = 292;
	public static final int STRT25 = 293;
	public static final int PLESSEY = 294;
	public static final int CHINAPOST = 295;
	public static final int KOREAPOST = 296;
	public static final int TELEPEN = 297;
	public static final int CODE16K = 298;
	public static final int POSICODE = 299;
	public static final int COUPONCODE = 300;
	public static final int USPS4CB = 301;
	public static final int IDTAG = 302;
	public static final int LABEL = 303;
	public static final int GS1_128 = 304;
	public static final int HANXIN = 305;
	public static final int GRIDMATRIX = 306;
	public static final int POSTALS = 307;
	public static final int POSTALS1 = 308;
	public static final int BOLOGIES = 309;

	/**
	 * Single lock shared by every synchronized block here; Java monitors are reentrant, so methods
	 * such as decodeImage(Bitmap) and stopPreview can call other locked methods while holding it.
	 */
	private static final Object mScannerLocker = new Object();
	private static SDScanner instance = null;

	private int requestResult = -1;

	private Decoder decodeMgr = null;
	private CameraManager cameraMgr = null;

	private Context context = null;
	/**
	 * Static translation table from public symbology constants to decoder type ids, filled once by
	 * the static initializer below.
	 */
	private static SparseIntArray paramArray = new SparseIntArray();
	/**
	 * Holds every symbology constant so getParams and setParams can test whether a parameter id
	 * names a symbology before checking the other parameter ids.
	 */
	private ArrayList<Integer> symbologyList = null;
	private CameraPreview cameraPreview = null;
	
	// Maps public symbology constants to the decoder's barcode type ids
	static {
		paramArray.put(AZTEC, 53);
		paramArray.put(CODE11, 2);
		paramArray.put(CODE128, 3);
		paramArray.put(CODE93, 6);
		paramArray.put(CODE39, 4);
		paramArray.put(DATAMATRIX, 8);
		paramArray.put(I25, 11);
		paramArray.put(M25, 36);
		paramArray.put(MAXICODE, 12);
		paramArray.put(PDF417, 15);
		paramArray.put(QR, 17);
		paramArray.put(TRIOPTIC, 33);
		paramArray.put(EAN13, 10);
		paramArray.put(UPCA, 19);
		paramArray.put(CODABAR, 1);
		paramArray.put(CODE49, 5);
		paramArray.put(COMPOSITE, 7);
		paramArray.put(EAN8, 9);
		paramArray.put(MICROPDF, 13);
		paramArray.put(OCR, 14);
		paramArray.put(POSTNET, 16);
		paramArray.put(RSS, 18);
		paramArray.put(UPCE0, 20);
		paramArray.put(UPCE1, 21);
		paramArray.put(ISBT, 22);
		paramArray.put(BPO, 23);
		paramArray.put(CANPOST, 24);
		paramArray.put(AUSPOST, 25);
		paramArray.put(IATA25, 26);
		paramArray.put(CODABLOCK, 27);
		paramArray.put(JAPOST, 28);
		paramArray.put(PLANET, 29);
		paramArray.put(DUTCHPOST, 30);
		paramArray.put(MSI, 31);
		paramArray.put(TLCODE39, 32);
		paramArray.put(CODE32, 34);
		paramArray.put(STRT25, 35);
		paramArray.put(PLESSEY, 37);
		paramArray.put(CHINAPOST, 38);
		paramArray.put(KOREAPOST, 39);
		paramArray.put(TELEPEN, 40);
		paramArray.put(CODE16K, 41);
		paramArray.put(POSICODE, 42);
		paramArray.put(COUPONCODE, 43);
		paramArray.put(USPS4CB, 44);
		paramArray.put(IDTAG, 45);
		paramArray.put(LABEL, 46);
		paramArray.put(GS1_128, 47);
		paramArray.put(HANXIN, 48);
		paramArray.put(GRIDMATRIX, 49);
		paramArray.put(POSTALS, 50);
		paramArray.put(POSTALS1, 51);
		paramArray.put(BOLOGIES, 52);
	}

	private SDScanner(Context c) {
		LogUtils.trace();
		context = c;

		symbologyList = new ArrayList<Integer>();
		// Adds each id from 257 to 309, 53 entries in all.
		for (int i = AZTEC; i <= BOLOGIES; ++i) {
			symbologyList.add(i);
		}
	}

	/**
	 * Turns on the camera's automatic flash and records AUTO as the flash mode, which toggleFlash
	 * later checks so it can switch auto flash off before setting the flash on or off.
	 */
	private boolean autoFlash() {
		try {
			LogUtils.trace();
			if (cameraMgr != null) {
				cameraMgr.enableAutoFlash();
				cameraMgr.setFlashLightMode(AUTO);
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Returns the flash mode last recorded on the camera manager (CLOSE, OPEN or AUTO), or -1 when
	 * no camera is bound or the call throws.
	 */
	private int getFlashMode() {
		try {
			LogUtils.trace();
			if (cameraMgr != null) {
				return cameraMgr.getFlashLightMode();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return -1;
	}

	/**
	 * Lazily creates the singleton; the context from the first call is kept, and later contexts
	 * are ignored.
	 */
	public static SDScanner getInstance(Context context) {
		if (instance == null) {
			instance = new SDScanner(context);
		}
		return instance;
	}

	private int getRegionMode() {
		try {
			LogUtils.trace();
			if (decodeMgr != null) {
				return decodeMgr.getRegionMode();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return -1;
	}

	private int getSecurityLevel() {
		try {
			LogUtils.trace();
			if (decodeMgr != null) {
				return decodeMgr.getSecurityLevel();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return -1;
	}

	/**
	 * Example: getSymbology(QR) looks up 267, gets decoder type 17, and returns
	 * decodeMgr.getSymbologyValue(17); an id missing from the table or an unbound decoder gives
	 * -1.
	 */
	private int getSymbology(int symbology) {
		try {
			LogUtils.trace();
			if (decodeMgr != null) {
				int barcodeType = paramArray.get(symbology, -1);
				if (barcodeType != -1) {
					return decodeMgr.getSymbologyValue(barcodeType);
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return -1;
	}

	private void removeCallbacks() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				CallbackManager.removeCallbacks();
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	private boolean setRegionMode(int mode) {
		try {
			LogUtils.trace();
			if (decodeMgr != null) {
				decodeMgr.setRegionMode(mode);
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	private boolean setSecurityLevel(int level) {
		try {
			LogUtils.trace();
			if (decodeMgr != null) {
				return decodeMgr.setSecurityLevel(level);
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Same table lookup as getSymbology; returns true once the decoder call completes, and false
	 * for an unmapped id or when open has not bound a decoder.
	 */
	private boolean setSymbology(int symbology, int val) {
		try {
			LogUtils.trace();
			if (decodeMgr != null) {
				int barcodeType = paramArray.get(symbology, -1);
				if (barcodeType != -1) {
					decodeMgr.setSymbology(barcodeType, val);
					return true;
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Auto flash is cleared first when active, so switching from AUTO to a fixed state does not
	 * leave auto mode running underneath; the recorded mode then follows the requested state.
	 */
	private boolean toggleFlash(boolean val) {
		try {
			LogUtils.trace();
			if (cameraMgr != null) {
				if (cameraMgr.getFlashLightMode() == AUTO) {
					cameraMgr.disableAutoFlash();
				}
				cameraMgr.enableFlash(val);
				if (val) {
					cameraMgr.setFlashLightMode(OPEN);
				} else {
					cameraMgr.setFlashLightMode(CLOSE);
				}
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Clears both fields before destroying the singletons, so the other methods see a null decoder
	 * and return early until open runs again.
	 */
	public void close() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				decodeMgr = null;
				Decoder.destroyInstance();
				cameraMgr = null;
				CameraManager.destroyInstance();
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError close");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	public String decodeImage(byte[] bytes) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr == null) {
					return null;
				}
				final long start = System.currentTimeMillis();
				// Asks for at most one symbol, and only the first result is converted; an empty
				// first result yields null just as a null array does.
				DecodeResult[] result = decodeMgr.decode(bytes, 1);
				final long end = System.currentTimeMillis();
				final String time = Long.toString(end - start) + "ms";
				LogUtils.d("decode time:" + time);
				if (result != null && result[0].length > 0) {
					return StringUtils
							.getBarcodeString(result[0].byteBarcodeData);
				} else {
					return null;
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError decodeImage");
			} catch (Exception e) {
				LogUtils.e(e);
			}
			return null;
		}
	}

	public Bitmap generateQR(QRCodeParams params) {
		Bitmap bitmap = null;
		bitmap = EncodingHandler.createQRCode(params);
		return bitmap;
	}

	/**
	 * Dispatch order matters: symbology ids are checked first, then the three scalar parameters;
	 * any other id, including REGION_MODE values, returns -1.
	 */
	public int getParams(int param) {
		if (symbologyList.contains(param)) {
			return getSymbology(param);
		} else if (param == FLASHLIGHT) {
			return getFlashMode();
		} else if (param == SECURITY_LEVEL) {
			return getSecurityLevel();
		} else if (param == REGION_MODE) {
			return getRegionMode();
		}
		return -1;
	}

	public String[] multiDecodeImage(byte[] bytes, int maxNumberOfSymbols) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr == null) {
					return null;
				}

				final long start = System.currentTimeMillis();
				// maxNumberOfSymbols caps how many results the decoder returns; the output array
				// has one string per returned result, in the decoder's order.
				DecodeResult[] result = decodeMgr.decode(bytes,
						maxNumberOfSymbols);
				final long end = System.currentTimeMillis();
				final String time = Long.toString(end - start) + "ms";
				LogUtils.d("decode time:" + time);
				if (result == null) {
					return null;
				}

				int len = result.length;
				String[] results = new String[len];
				for (int i = 0; i < len; i++) {
					results[i] = StringUtils
							.getBarcodeString(result[i].byteBarcodeData);
				}
				return results;
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError decodeImage");
			} catch (Exception e) {
				LogUtils.e(e);
			}
			return null;
		}
	}

	/**
	 * Binds to the camera only when CameraManager reports it already open; otherwise returns false
	 * without touching the decoder. The license is initialised with the current preview width and
	 * height, and a missing preview size also gives false.
	 */
	public boolean open() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (CameraManager.getInstance(context).isCameraOpen()) {
					cameraMgr = CameraManager.getInstance(context);
				} else {
					return false;
				}

				decodeMgr = Decoder.getInstance(context);
				if (decodeMgr == null) {
					return false;
				}

				Camera.Size size = cameraMgr.getCurrentPreviewSize();
				if (size != null) {
					return decodeMgr.initLicense(size.width, size.height);
				}
			} catch (Exception e) {
				LogUtils.e(e);
			}
			return false;
		}
	}

	/**
	 * Returns 0 when the decoder already holds a valid license, otherwise the result of
	 * DecodeEngine.startBlockActivate; -1 when no decoder is obtained or an exception is thrown.
	 * The context argument is used here, not the one stored at construction.
	 */
	public int requestLicense(Context context, String license) {
		LogUtils.trace();
		try {
			decodeMgr = Decoder.getInstance(context);
			if (decodeMgr != null) {
				if (!decodeMgr.isThereValidLicense()) {
					return DecodeEngine.startBlockActivate(context);
				} else {
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("requestLicense exception");
		}
		return -1;
	}

	public void setDecodeCallback(DecodeCallback callback) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				// Registers a callback only while none is registered, so a second call is ignored
				// until callbacks are removed, as stopPreview does.
				if (CallbackManager.getResultCallbacks().size() == 0) {
					CallbackManager.addResultCallback(callback);
				}
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	public void setDecoderRegion(int left, int top, int width, int height) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr != null) {
					decodeMgr.setImageRoi(left, top, width, height);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError setDecoderRegion");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * pos must lie in 1..1023 and cam must be non-null; the manual focus parameters are applied
	 * only when Build.MODEL matches the one model tested here, and every other model returns
	 * false.
	 */
	public boolean setFixFocus(Camera cam, int pos) {
		LogUtils.trace();
		if (pos > 1023 || pos < 1 || cam == null) {
			return false;
		}
		try {
			if (Build.MODEL.equals("HHT6D")) {
				Camera.Parameters params = cam.getParameters();
				params.set("focus-mode", "manual");
				params.set("afeng-pos", pos);
				cam.setParameters(params);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean setParams(int param, int val) {
		LogUtils.trace();
		try {
			if (symbologyList.contains(param)) {
				// Symbology values are limited to 0 and 1; any other value is rejected without
				// reaching the decoder.
				if (val == 0 || val == 1) {
					return setSymbology(param, val);
				} else {
					return false;
				}
			} else if (param == FLASHLIGHT) {
				// A flash value other than CLOSE, OPEN or AUTO falls out of this chain and ends in
				// the final return false.
				if (val == CLOSE) {
					return toggleFlash(false);
				} else if (val == OPEN) {
					return toggleFlash(true);
				} else if (val == AUTO) {
					return autoFlash();
				}
			} else if (param == SECURITY_LEVEL) {
				if (val == 0 || val == 1) {
					return setSecurityLevel(val);
				} else {
					return false;
				}
			} else if (param == REGION_MODE) {
				if (val == CENTERING || val == WINDOWING) {
					// Reports false when setRegionMode fails or there is no decoder.
					return setRegionMode(val);
				} else {
					return false;
				}
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			LogUtils.e("UnsatisfiedLinkError setParams");
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	public void setPreviewCallbackWithBuffer(PreviewCallback callback) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				// Same single-registration rule as setDecodeCallback, applied to the preview
				// callback list.
				if (CallbackManager.getPreviewCallbacks().size() == 0) {
					CallbackManager.addPreviewCallback(callback);
				}
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * Builds and starts a CameraPreview only when none exists, so repeated calls return true
	 * without restarting it; false is returned only if construction or startup throws. The flag is
	 * passed on as the preview's decode mode.
	 */
	public boolean startPreview(SurfaceView preview, boolean isNexus9) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (cameraPreview == null) {
					cameraPreview = new CameraPreview(context, preview);
					cameraPreview.setDecodeMode(isNexus9);
					cameraPreview.startScanning();
				}
			} catch (Exception e) {
				LogUtils.e(e);
				return false;
			}
		}
		return true;
	}

	public boolean startScan() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr == null) {
					return false;
				}
				decodeMgr.enableDecoding(true);
				return true;
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError startScan");
			} catch (Exception e) {
				LogUtils.e(e);
			}
			return false;
		}
	}

	/**
	 * Callbacks are removed before scanning stops, and the preview is dropped so the next
	 * startPreview builds a fresh one.
	 */
	public void stopPreview() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				removeCallbacks();
				if (cameraPreview != null) {
					cameraPreview.stopScanning();
					cameraPreview = null;
				}
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	public void stopScan() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr != null) {
					decodeMgr.enableDecoding(false);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError stopScan");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * Used for still images: unlike open(), it needs no open camera and initialises the license
	 * from the given dimensions.
	 */
	public boolean open(int width, int height) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				decodeMgr = Decoder.getInstance(context);
				if (decodeMgr != null) {
					return decodeMgr.initLicense(width, height);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError open");
			} catch (Exception e) {
				LogUtils.e(e);
			}
			return false;
		}
	}

	/**
	 * Runs the whole open, enable, decode sequence for one bitmap after converting it to YUV bytes
	 * with its own width and height. The finally block always recycles the bitmap and calls close,
	 * so callers must not reuse the bitmap and must call open again before any later preview
	 * decoding.
	 */
	public String decodeImage(Bitmap bitmap) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				String data = null;
				if (bitmap != null) {
					int imgWidth = bitmap.getWidth();
					int imgHeight = bitmap.getHeight();
					byte[] bytes = ImageUtils.getYUVByBitmap(bitmap);
					open(imgWidth, imgHeight);
					startScan();
					data = decodeImage(bytes);
				} else {
					LogUtils.e("bitmap is null");
				}
				return data;
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError decodeImage");
			} catch (Exception e) {
				LogUtils.e(e);
			} finally {
				if (bitmap != null) {
					bitmap.recycle();
				}
				close();
			}
			return null;
		}
	}
}
