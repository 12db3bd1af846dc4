/*
 * Wraps a barcode decoder and a camera manager behind a singleton whose lifecycle and decode calls
 * all take one static lock. open only succeeds once the camera manager reports the camera open,
 * and it licenses the decoder for the current preview size. startPreview and stopPreview manage a
 * single CameraPreview, and startScan and stopScan switch decoding on the decoder. setParams and
 * getParams send a numeric type either to the decoder's symbology switches, through a table from
 * public ids to decoder values, or to the flash, security-level and region settings. NV21 bytes or
 * a Bitmap can also be decoded directly, and QR codes generated.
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
	 * Control values and parameter types for setParams and getParams all lie below 257, so they
	 * never collide with the symbology ids.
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
	 * 1 – CODABAR BIT 10 – EAN13 BIT 19 – UPCA BIT 2 – CODE11 BIT 11 - 2OF5 BIT 20 –
	 * UPCE0 BIT 21 – UPCE1 BIT 3 – CODE128 BIT 12 - MAXICODE BIT 22 – ISBT BIT 4 –
	 * CODE39 BIT 13 - MICROPDF BIT 23 – BPO BIT 5 – CODE49 BIT 14 - OCR BIT 24 – CANPOST
	 * BIT 6 – CODE93 BIT 15 - PDF417 BIT 25 – AUSPOST BIT 7 - COMPOSITE BIT 16 -
	 * POSTNET BIT 26 – IATA25 BIT 8 - DATAMATRIX BIT 17 - QR BIT 27 – CODABLOCK BIT 9 –
	 * EAN8 BIT 18 – RSS
	 */

	public final static int AZTEC = 257;

	/**
	 * Symbology ids run without gaps from AZTEC (257) to BOLOGIES (309), and the constructor
	 * builds symbologyList from that run, so a new id must stay inside it and also get a
	 * paramArray entry.
	 */
	public final static int CODE11 = 258;

	public final static int CODE128 = 259;

	public final static int CODE93 = 260;
	public final static int CODE39 = 261;

	public final static int DATAMATRIX = 262;

	public final static int I25 = 263;

	public final static int M25 = 264;

	public final static int MAXICODE = 265;

	public final static int PDF417 = 266;

	public final static int QR = 267;

	public final static int TRIOPTIC = 268;

	public final static int EAN13 = 269;

	public final static int UPCA = 270;

	public final static int CODABAR = 271;

	public final static int CODE49 = 272;

	public final static int COMPOSITE = 273;

	public final static int EAN8 = 274;

	public final static int MICROPDF = 275;

	public final static int OCR = 276;

	public final static int POSTNET = 277;

	public final static int RSS = 278;

	public final static int UPCE0 = 279;

	public final static int UPCE1 = 280;

	public final static int ISBT = 281;

	public final static int BPO = 282;

	public final static int CANPOST = 283;

	public final static int AUSPOST = 284;

	public final static int IATA25 = 285;

	public final static int CODABLOCK = 286;

	public final static int JAPOST = 287;

	public final static int PLANET = 288;

	public final static int DUTCHPOST = 289;

	public final static int MSI = 290;

	public final static int TLCODE39 = 291;

	public final static int CODE32 = 292;

	public final static int STRT25 = 293;

	public final static int PLESSEY = 294;

	public final static int CHINAPOST = 295;

	public final static int KOREAPOST = 296;

	public final static int TELEPEN = 297;

	public final static int CODE16K = 298;

	public final static int POSICODE = 299;

	public final static int COUPONCODE = 300;

	public final static int USPS4CB = 301;

	public final static int IDTAG = 302;

	public final static int LABEL = 303;

	public final static int GS1_128 = 304;

	public final static int HANXIN = 305;

	public final static int GRIDMATRIX = 306;

	public final static int POSTALS = 307;

	public final static int POSTALS1 = 308;

	public final static int BOLOGIES = 309;

	// maps public symbology ids to the decoder's symbology values
	private static SparseIntArray paramArray = new SparseIntArray();
	static {
		// Example: setParams(QR, OPEN) finds 267 in symbologyList, and setSymbology looks up 267
		// here and passes 17 to the decoder with enable 1. An id missing from this table makes
		// setSymbology return false and getSymbology return -1.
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

	/**
	 * This lock is class-wide and shared by all instance operations. decodeImage(Bitmap) calls
	 * open, startScan, decodeImage and close while holding it, which works because Java monitors
	 * are reentrant.
	 */
	private static final Object mScannerLocker = new Object();
	private int requestResult = -1;
	private static SDScanner instance = null;
	/**
	 * Null until open or requestLicense obtains the decoder, and set back to null by close. While
	 * it is null, the decoder-backed methods return false, -1 or null.
	 */
	private Decoder decodeMgr = null;
	/**
	 * Only open() sets this, so the flash setters and getFlashMode fail while it is null,
	 * including after open(int, int), which leaves it untouched.
	 */
	private CameraManager cameraMgr = null;
	private Context context = null;
	private ArrayList<Integer> symbologyList = null;
	private CameraPreview cameraPreview = null;

	private SDScanner(Context ctx) {
		LogUtils.trace();
		context = ctx;
		symbologyList = new ArrayList<>();
		// Fills the list with 257 through 309 inclusive (53 ids), the range that setParams and
		// getParams treat as symbologies.
		for (int index = AZTEC; index <= BOLOGIES; index++) {
			symbologyList.add(index);
		}
	}

	/**
	 * Only the first context is kept; later calls return the existing instance whatever ctx they
	 * pass.
	 */
	public static SDScanner getInstance(Context ctx) {
		if (instance == null) {
			instance = new SDScanner(ctx);
		}
		return instance;
	}

	public boolean open() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();

				// Returns false unless the camera manager already reports an open camera. The
				// decoder is then licensed for the camera's current preview width and height, so
				// its frame size matches the preview frames.
				if (CameraManager.getInstance(context).isCameraOpen() == false) {
					return false;
				}
				cameraMgr = CameraManager.getInstance(context);
				decodeMgr = Decoder.getInstance(context);
				if (decodeMgr == null)
					return false;
				Camera.Size previewSize = cameraMgr.getCurrentPreviewSize();
				if (previewSize == null)
					return false;
				return decodeMgr.initLicense(previewSize.width, previewSize.height);
			} catch (Exception e) {
				LogUtils.e(e);
				return false;
			}
		}
	}

	public void close() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();

				// Drops both handles and destroys both singletons, so a later open fetches fresh
				// instances. Native link errors are logged rather than thrown.
				decodeMgr = null;
				Decoder.destroyInstance();
				cameraMgr = null;
				CameraManager.destroyInstance();
			} catch (UnsatisfiedLinkError uer) {
				uer.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError close");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	public boolean startPreview(SurfaceView preview, boolean decode) {
		synchronized (mScannerLocker) {

			try {
				LogUtils.trace();

				// Only the first call builds and starts a preview. While one exists, later calls
				// return true without applying the new surface or decode flag, until stopPreview
				// clears it.
				if (cameraPreview == null) {

					cameraPreview = new CameraPreview(context, preview);
					cameraPreview.setDecodeMode(decode);
					cameraPreview.startScanning();
				}
				return true;
			} catch (Exception e) {
				LogUtils.e(e);
				return false;
			}
		}
	}

	public void stopPreview() {
		synchronized (mScannerLocker) {

			try {
				LogUtils.trace();
				// Both listener lists are emptied before scanning stops, so any callback
				// registered earlier must be registered again for the next session.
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

	public boolean startScan() {
		synchronized (mScannerLocker) {

			try {
				LogUtils.trace();
				// Returns false until open or requestLicense has obtained the decoder.
				if (decodeMgr == null)
				{
					return false;
				}
				decodeMgr.enableDecoding(true);
				return true;
			} catch (UnsatisfiedLinkError uer) {
				uer.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError startScan");
				return false;
			} catch (Exception e) {
				LogUtils.e(e);
				return false;
			}
		}
	}

	// 停止软解，但预览还在
	public void stopScan() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr != null) {
					decodeMgr.enableDecoding(false);
				}
			} catch (UnsatisfiedLinkError uer) {
				uer.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError stopScan");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	public void setPreviewCallbackWithBuffer(PreviewCallback callBack) {
		synchronized (mScannerLocker) {

			try {
				LogUtils.trace();
				// Registers only when no preview listener exists, so a second call with a
				// different callback is ignored until stopPreview clears the list.
				if (CallbackManager.getPreviewCallbacks().size() == 0) {
					CallbackManager.addPreviewCallback(callBack);
				}
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	public void setDecodeCallback(DecodeCallback callBack) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				// The same single-listener rule applies here: only the first decode callback is
				// kept.
				if (CallbackManager.getResultCallbacks().size() == 0) {
					CallbackManager.addResultCallback(callBack);
				}
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	public boolean setParams(int type, int value) {
		LogUtils.trace();
		try {
			// Symbology ids are checked first and accept only CLOSE or OPEN. Example:
			// setParams(FLASHLIGHT, AUTO) is 3 and 4, so it reaches autoFlash, while
			// setParams(SECURITY_LEVEL, 2) returns false because only 0 and 1 pass.
			if (symbologyList.contains(type)) {
				if (value == CLOSE || value == OPEN) {
					return setSymbology(type, value);
				}
				return false;
			}
			if (type == FLASHLIGHT) {
				switch (value) {
					case CLOSE:

						return toggleFlash(false);
					case OPEN:

						return toggleFlash(true);
					case AUTO:

						return autoFlash();
					default:
						return false;
				}
			} else if (type == SECURITY_LEVEL) {
				if (value == 0 || value == 1) {
					return setSecurityLevel(value);
				} else {
					return false;
				}
			} else if (type == REGION_MODE) {
				if (value == CENTERING || value == WINDOWING) {
					return setRegionMode(value);
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (UnsatisfiedLinkError uer) {
			uer.printStackTrace();
			LogUtils.e("UnsatisfiedLinkError setParams");
			return false;
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}

	public int getParams(int type) {
		// Follows the same routing as setParams. -1 means an unknown type or, from the helpers, a
		// missing handle or a thrown exception.
		if (symbologyList.contains(type)) {
			return getSymbology(type);
		} else if (type == FLASHLIGHT) {
			return getFlashMode();
		} else if (type == SECURITY_LEVEL) {
			return getSecurityLevel();
		} else if (type == REGION_MODE) {
			return getRegionMode();
		}
		return -1;
	}

	public int requestLicense(Context context, String licenseCode) {
		LogUtils.trace();
		try {
			decodeMgr = Decoder.getInstance(context);
			if (decodeMgr == null) {
				return -1;
			}
			// Returns 0 at once when the decoder already holds a valid license; otherwise the
			// result of the blocking activation is returned unchanged.
			if (decodeMgr.isThereValidLicense() == true) {
				return 0;
			}

			return DecodeEngine.startBlockActivate(context);

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("requestLicense exception");

			return -1;
		}

	}

	public boolean open(int decodeWidth, int decodeHeight) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();

				// Unlike open(), this needs no camera and licenses the decoder for dimensions the
				// caller gives. cameraMgr is left as it is, so flash settings stay unavailable
				// unless open() ran.
				decodeMgr = Decoder.getInstance(context);
				if (decodeMgr == null)
					return false;
				return decodeMgr.initLicense(decodeWidth, decodeHeight);
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError open");
			} catch (Exception e) {
				LogUtils.e(e);
			}
			return false;
		}
	}

	public void setDecoderRegion(int x1, int y1, int x2, int y2) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				// Does nothing when the decoder is absent; otherwise the corners go straight to
				// setImageRoi.
				if (decodeMgr != null)
					decodeMgr.setImageRoi(x1, y1, x2, y2);
			} catch (UnsatisfiedLinkError uer) {
				uer.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError setDecoderRegion");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	public String decodeImage(byte[] imageNV21YUV) {

		synchronized (mScannerLocker) {

			try {
				LogUtils.trace();
				if (decodeMgr == null)
					return null;

				long s_time = System.currentTimeMillis();
				// Asks for at most one result and returns only the first, converted to text by
				// StringUtils. The elapsed time is logged at debug level.
				DecodeResult[] results = decodeMgr.decode(imageNV21YUV, 1);
				long e_time = System.currentTimeMillis();

				LogUtils.d("decode time:" + (e_time - s_time) + "ms");
				String barcodeData = null;

				if (results != null && results[0].length > 0) {
					barcodeData = StringUtils.getBarcodeString(results[0].byteBarcodeData);
					return barcodeData;
				}
				return null;
			} catch (UnsatisfiedLinkError uer) {
				uer.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError decodeImage");
				return null;
			} catch (Exception e) {
				LogUtils.e(e);
				return null;
			}
		}
	}

	public String[] multiDecodeImage(byte[] imageNV21YUV, int decodeMaxNum) {

		synchronized (mScannerLocker) {

			try {
				LogUtils.trace();
				String[] barcodeStrArray = null;
				if (decodeMgr == null)
					return null;
				long s_time = System.currentTimeMillis();
				// Returns one string per decoder result, in the order the decoder gives them. It
				// returns null when the decoder is absent or returns null. decodeMaxNum is passed
				// through as given.
				DecodeResult[] results = decodeMgr.decode(imageNV21YUV, decodeMaxNum);
				long e_time = System.currentTimeMillis();

				LogUtils.d("decode time:" + (e_time - s_time) + "ms");

				if (results != null) {
					barcodeStrArray = new String[results.length];
					for (int i = 0; i < barcodeStrArray.length; i++) {
						String barcodeData = StringUtils.getBarcodeString(results[i].byteBarcodeData);
						barcodeStrArray[i] = barcodeData;
					}
					return barcodeStrArray;
				}
				return null;
			} catch (UnsatisfiedLinkError uer) {
				uer.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError decodeImage");
				return null;
			} catch (Exception e) {
				LogUtils.e(e);
				return null;
			}
		}
	}

	public Bitmap generateQR(QRCodeParams params) {

		// Needs no lock or decoder, because encoding is handed entirely to EncodingHandler.
		return EncodingHandler.createQRCode(params);
	}

	public String decodeImage(Bitmap bmp) {
		synchronized (mScannerLocker) {

			try {
				LogUtils.trace();
				if (bmp == null) {
					LogUtils.e("bitmap is null");
					return null;
				}

				int width = bmp.getWidth();
				int height = bmp.getHeight();

				// The bitmap is converted to YUV bytes, and the decoder is then licensed for this
				// bitmap's own width and height before decoding.
				byte[] imageData = ImageUtils.getYUVByBitmap(bmp);

				open(width, height);
				startScan();
				return decodeImage(imageData);
			} catch (UnsatisfiedLinkError uer) {
				uer.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError decodeImage");
				return null;
			} catch (Exception e) {
				LogUtils.e(e);
				return null;
			} finally {
				// This always runs. It recycles the caller's bitmap, so the caller must not use it
				// afterwards. It also calls close, which releases the decoder and camera manager,
				// so a preview session needs open again after this.
				if (bmp != null)
					bmp.recycle();
				close();
			}
		}
	}

	public boolean setFixFocus(Camera camera, int step) {

		LogUtils.trace();
		try {
			// Accepts focus steps 1 through 1023 only, and only on the one device model the check
			// names. In any other case it returns false without touching the camera.
			if (step > 1023 || step < 1) {
				return false;
			}
			if (camera == null) {
				return false;
			}
			String modelStr = Build.MODEL;
			if (!("HHT6D".equals(modelStr))) {
				return false;
			}
			Camera.Parameters params = camera.getParameters();
			params.set("focus-mode", "manual");
			params.set("afeng-pos", step);
			camera.setParameters(params);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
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

	private boolean toggleFlash(boolean bOn) {
		try {
			LogUtils.trace();
			if (cameraMgr == null)
				return false;
			// Mode 4 is the value autoFlash stores. Auto flash is switched off before the manual
			// on/off is applied, and the stored mode then becomes 1 or 0 to match.
			if (cameraMgr.getFlashLightMode() == 4)
				cameraMgr.disableAutoFlash();

			cameraMgr.enableFlash(bOn);

			if (bOn) {
				cameraMgr.setFlashLightMode(1);

			} else {
				cameraMgr.setFlashLightMode(0);
			}
			return true;
		} catch (Exception e) {

			LogUtils.e(e);
			return false;
		}

	}

	private boolean autoFlash() {

		try {
			LogUtils.trace();
			if (cameraMgr == null)
				return false;
			// Stores mode 4 so that toggleFlash and getFlashMode can recognize auto mode later.
			cameraMgr.enableAutoFlash();

			cameraMgr.setFlashLightMode(4);
			return true;
		} catch (Exception e) {

			LogUtils.e(e);
			return false;
		}

	}

	private boolean setRegionMode(int param) {
		try {
			LogUtils.trace();
			if (decodeMgr == null) {
				return false;
			}
			decodeMgr.setRegionMode(param);
			return true;
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}

	private boolean setSecurityLevel(int level) {
		try {
			LogUtils.trace();
			if (decodeMgr == null) {
				return false;
			}
			// Returns the decoder's own success flag, unlike setRegionMode, which reports true
			// whenever the call does not throw.
			return decodeMgr.setSecurityLevel(level);
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}

	}

	private boolean setSymbology(int type, int enable) {
		try {
			LogUtils.trace();
			if (decodeMgr == null) {
				return false;
			}
			// -1 is the default for a missing key, and no table entry uses it, so here it can only
			// mean an unmapped id.
			int value = paramArray.get(type, -1);
			if (value == -1) {
				return false;
			}
			decodeMgr.setSymbology(value, enable);
			return true;
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}

	private int getSymbology(int type) {
		try {
			LogUtils.trace();
			if (decodeMgr == null) {
				return -1;
			}
			int value = paramArray.get(type, -1);
			if (value == -1) {
				return -1;
			}
			// Passes the decoder's symbology value, not the public id, to getSymbologyValue.
			return decodeMgr.getSymbologyValue(value);
		} catch (Exception e) {
			LogUtils.e(e);
			return -1;
		}
	}

	private int getFlashMode() {
		try {
			LogUtils.trace();
			if (cameraMgr == null) {
				return -1;
			}

			return cameraMgr.getFlashLightMode();
		} catch (Exception e) {
			LogUtils.e(e);
			return -1;
		}

	}

	private int getSecurityLevel() {
		try {
			LogUtils.trace();
			if (decodeMgr == null) {
				return -1;
			}

			return decodeMgr.getSecurityLevel();
		} catch (Exception e) {

			LogUtils.e(e);
			return -1;
		}
	}

	private int getRegionMode() {
		try {
			LogUtils.trace();
			if (decodeMgr == null) {
				return -1;
			}

			return decodeMgr.getRegionMode();
		} catch (Exception e) {
			LogUtils.e(e);
			return -1;
		}

	}
}
