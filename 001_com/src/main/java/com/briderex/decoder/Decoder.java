package com.briderex.decoder;

import android.content.Context;
import android.util.SparseIntArray;

import com.brivavio.ddscanner.activate.DecodeEngine;
import com.brivavio.ddscanner.activate.Utility;
import com.brivavio.ddscanner.util.ImageUtils;
import com.brivavio.ddscanner.util.LogUtils;
import com.brivavio.ddscanner.util.StringUtils;

import java.util.ArrayList;

/**
 * Wraps the native barcode decoder behind one shared instance. The decode methods return null
 * until enableDecoding(true) is called. initLicense sets the frame size, region and symbology
 * defaults they rely on.
 */
public class Decoder {

	static {
		try {
			// Every native method below binds to this library, so it is loaded once, when the
			// class is first initialized.
			System.loadLibrary("asdi");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("load so error");
		}
	}

	/**
	 * Created on the first getInstance call and never reset. destroyInstance releases native
	 * resources but keeps this reference, so later getInstance calls return the same object.
	 */
	private static Decoder instance = null;

	private Context context = null;

	/**
	 * Region bounds in pixels. initLicense sets them to the whole frame. setImageRoi stores right
	 * and bottom as the last included column and row.
	 */
	private int left;
	private int top;
	private int right;
	private int bottom;
	private boolean decoderEnabled = false;
	private int width;
	private int height;

	private ArrayList<String> symbologyList = null;

	private SparseIntArray mSymbologyArray = null;

	private int securityLevel = 2;// default security level
	/**
	 * Only 7 and 8 are acted on. With any other value the decode methods skip decoding and return
	 * an empty or null result.
	 */
	private int regionMode = 7;// full,must be 7;some,must be 8

	/**
	 * Encryption is set up only when a device id is available. Any failure is logged, so
	 * construction never throws from here.
	 */
	private Decoder(Context context) {
		try {
			this.context = context;
			String imei = Utility.getIMEI(context);
			if (imei != null) {
				InitEncrypt(context);
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	/**
	 * Accepts a reading only when two successive readings give the same barcode text. The first
	 * reading of a pair returns an empty result. Example: "A" then "A" returns the second
	 * response, while "A" then "B" returns empty and clears both, so the next pair starts fresh.
	 */
	private DecodeResult checkSymbology(DecodeResult aResponse) {
		DecodeResult result = new DecodeResult();

		LogUtils.trace();
		try {
			String symology = StringUtils.getBarcodeString(aResponse.byteBarcodeData);
			symbologyList.add(symology);
			// wait until two readings are collected
			if (symbologyList.size() != 2) {
				return result;
			}
			if (symbologyList.get(0).equals(symbologyList.get(1))) {
				symbologyList.clear();
				return aResponse;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		symbologyList.clear();
		return result;
	}

	/**
	 * destroy the singleton of {@link Decoder}
	 */
	public static void destroyInstance() {
		LogUtils.trace();
		try {
			if (instance != null)
				instance.Disconnect();// release the resource
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	/**
	 * Obtain the singleton instance of class {@link Decoder}
	 * 
	 * @param context
	 *            Application context
	 * @return Instance of {@link Decoder}
	 */
	public static Decoder getInstance(Context context) {
		if (instance == null) {
			instance = new Decoder(context);
		}
		return instance;
	}

	/**
	 * Ids 1 to 53 are disabled first so that only the six listed below stay enabled. The mirror
	 * array is rebuilt here, which drops any earlier setSymbology changes.
	 */
	private void setDecoderDefaults() {
		SetDecodeSearchLimit(200);// default setting
		SetDecodeAttemptLimit(400);// default setting
		mSymbologyArray = new SparseIntArray();
		for (int i = 1; i <= 53; i++) {
			mSymbologyArray.put(i, 0);
			DisableSymbology(i);
		}

		// These entries must match the native enable calls below, because getSymbologyValue
		// answers from this array alone.
		mSymbologyArray.put(3, 1);
		mSymbologyArray.put(4, 1);
		mSymbologyArray.put(10, 1);
		mSymbologyArray.put(17, 1);
		mSymbologyArray.put(19, 1);
		mSymbologyArray.put(15, 1);

		EnableSymbology(3);
		EnableSymbology(4);
		EnableSymbology(10);
		EnableSymbology(17);
		EnableSymbology(19);
		EnableSymbology(15);
		// Matches the default of 2 in the securityLevel field.
		setDecoderConfig(DecoderTagConfig.TAG_C128_SECURITY_LEVEL, 2);

		setDecoderConfig(DecoderTagConfig.TAG_C128_SHORT_MARGIN, 0);

	}

	/*
	 ****************************************syn Decoder
	 * calls into the native decoder
	 ***********************************************
	 */
	public String Encrypt(String value) {
		return EncryptText(value);
	}

	public String FsaDecoderGetEncryptData() {
		return getEncryptData();
	}

	public void FsaDecoderProcessImage(byte[] imageBuffer, DecodeResult resultCallback, int width, int height) {
		DecodeImage(imageBuffer, resultCallback, width, height);
	}

	public int createDecoder(int width, int height) {
		return InitDecoder(width, height);
	}

	/**
	 * Decodes a yuv image using {@link com.briderex.decoder.Decoder}.<br>
	 * 
	 * @param yuv
	 *            The yuv byte array
	 * @param width
	 *            Image width
	 * @param height
	 *            Image height
	 * @return {@link DecodeResult}
	 * @see #enableDecoding
	 * @see #initLicense
	 * @see #isDecodingEnabled
	 * @see #isThereValidLicense
	 * @see #setImageRoi
	 * @see #setDecodingTimeout
	 * @see #setSearchTimeout
	 */
	public synchronized DecodeResult decode(byte[] yuv, int width, int height) {
		LogUtils.trace();
		// Returns null when decoding is disabled. Otherwise it returns an empty result, not null,
		// when nothing is decoded or regionMode is neither 7 nor 8.
		if (!decoderEnabled) {
			return null;
		}
		DecodeResult aResponse = new DecodeResult();
		try {
			if (!isDecodingEnabled()) {
				return aResponse;
			}

			if (regionMode == 7) {
				DecodeImage(yuv, aResponse, width, height);
			} else if (regionMode == 8) {
				DecodeImage(ImageUtils.cutYuv420(yuv, left, top, right, bottom, width, height), aResponse, width,
						height);
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return aResponse;
	}

	/**
	 * Destroy decoder instance.<br>
	 */
	public void destroyDecoder() {
		Disconnect();
	}

	/**
	 * Disable a symbology.<br>
	 * 
	 * @param value
	 *            Symbology
	 * @return true if successfully disabled,false otherwise
	 * @see #enableSymbology
	 */
	public boolean disableSymbology(int value) {
		int disableResult = DisableSymbology(value);// 1:success,else:fail;
		return disableResult == 1;
	}

	/**
	 * Enable/Disable decoding.<br>
	 * 
	 * @param enable
	 *            true:enable,false:disable
	 */
	public void enableDecoding(boolean enable) {
		decoderEnabled = enable;
	}

	/**
	 * Enable a symbology for decoding.<br>
	 * 
	 * @param value
	 *            Symbology
	 * @return true if successfully enable，false otherwise
	 * @see #disableSymbology
	 */
	public boolean enableSymbology(int value) {
		int enableResult = EnableSymbology(value);// 1:success,else:fail
		return enableResult == 1;
	}

	/**
	 * Get current region mode.<br>
	 * Region Mode <br>
	 * 7:read barcode on full frame <br>
	 * 8:read barcode in part frame,need to call {@link #setImageRoi} first
	 * 
	 * @return current region mode
	 */
	public int getRegionMode() {
		return regionMode;
	}

	/**
	 * Get security level.<br>
	 * 
	 * @return current security level
	 */
	public int getSecurityLevel() {
		return securityLevel;
	}

	/**
	 * Get symbology from middle array.<br>
	 * 
	 * @return 1 if enabled, 0 if disabled, -1 if unknown or on error
	 */
	public int getSymbologyValue(int symbolId) {
		try {
			LogUtils.trace();
			return mSymbologyArray.get(symbolId, -1);
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return -1;
	}

	/**
	 * Init the {@link Decoder} with image width/height.<br>
	 * If no valid license exists in device, there will be an activation
	 * operation launched to complete.<br>
	 * 
	 * @return true if created.
	 */
	public boolean initLicense(int width, int height) {
		LogUtils.trace();
		String imei = Utility.getIMEI(context);
		if (imei == null) {
			LogUtils.e("open failed,device without imei or android id!!!!!");
			return false;
		} else {
			try {
				// there is no license
				if (isTheLicenseVaild() != 1) {
					LogUtils.d("there is no license");
					if (Utility.isValidDate()) {
						LogUtils.d("start Immediately Activate");
						DecodeEngine.startImmediatelyActivate(context);
					} else {
						LogUtils.d("start Block Activate");
						int activateResult = DecodeEngine.startBlockActivate(context);
						if (activateResult != 0) {
							LogUtils.e("activate failed");
							return false;
						}
					}
				}
				// Resets the region to the whole frame, discarding any earlier setImageRoi.
				this.width = width;
				this.height = height;
				this.left = 0;
				this.top = 0;
				this.right = width - 1;
				this.bottom = height - 1;
				int initResult = InitDecoder(width, height);
				LogUtils.d("initDecoder:" + initResult);
				// InitDecoder reports success as 1. Defaults and the reading list are set up only
				// on success.
				if (initResult == 1) {
					setDecoderDefaults();
					symbologyList = new ArrayList<String>();
				} else {
					LogUtils.e("init Decoder failed: " + initResult);
					return false;
				}
			} catch (Exception e) {
				LogUtils.e(e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Check if decoding is enabled.<br>
	 * 
	 * @return true if decoding is enabled.
	 * @see #enableDecoding
	 */
	public boolean isDecodingEnabled() {
		return decoderEnabled;
	}

	/**
	 * Check if there is a valid license('1' for true,'0' for false).<br>
	 */
	public boolean isThereValidLicense() {
		int ret = isTheLicenseVaild();
		return ret == 1;

	}

	/**
	 * Set decoding timeout.<br>
	 * 
	 * @param timeout
	 * @see #decode
	 */
	public void setDecodingTimeout(int timeout) {
		SetDecodeAttemptLimit(timeout);
	}

	/**
	 * Set image ROI in the whole frame.<br>
	 * 
	 * @param left
	 *            image left
	 * @param top
	 *            image top
	 * @param right
	 *            image right
	 * @param bottom
	 *            image bottom
	 * @return true if ROI set.
	 */
	public boolean setImageRoi(int left, int top, int right, int bottom) {
		LogUtils.trace();
		// Rejects empty or inverted regions; bounds are not checked against the frame size.
		// Example: (100, 50, 400, 250) stores right 399 and bottom 249, a region 300 wide and 200
		// high.
		if (left >= right || top >= bottom) {
			return false;
		} else {
			try {
				this.left = left;// startx
				this.top = top;// starty
				this.right = right - 1;// endx
				this.bottom = bottom - 1;// endy
				return true;
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		return false;
	}

	/**
	 * Set ink mode.<br>
	 * 
	 * @param mode
	 */
	public int setInkSpotMode(int mode) {
		return setDecoderInkSpot(mode);
	}

	/**
	 * Set ink spot searching limit.<br>
	 * 
	 * @param limit
	 */
	public int setInkSpotSearchLimit(int limit) {
		return setDecoderInkSpotSearchLimit(limit);
	}

	/**
	 * Set region mode.<br>
	 * 
	 * @param mode
	 *            Region Mode
	 */
	public void setRegionMode(int mode) {
		regionMode = mode;
	}

	/**
	 * Set search timeout.<br>
	 * 
	 * @param timeout
	 * @see #setDecodingTimeout
	 * @see #decode
	 */
	public void setSearchTimeout(int timeout) {
		SetDecodeSearchLimit(timeout);
	}

	/**
	 * Set security level.<br>
	 * 
	 * @param level
	 * @return true if successfully set,false otherwise
	 */
	public boolean setSecurityLevel(int level) {
		// The field changes even when the native call fails, so getSecurityLevel can differ from
		// the decoder's setting.
		this.securityLevel = level;
		int ret = setDecoderConfig(DecoderTagConfig.TAG_C128_SECURITY_LEVEL, level);
		return ret == 1;
	}

	/**
	 * Set decoding symbology.<br>
	 * 
	 * @param symbolId
	 *            Symbology
	 * @param enable
	 *            0:disable,1:enable
	 * @return true if set
	 */
	public boolean setSymbology(int symbolId, int enable) {
		try {
			LogUtils.trace();
			// The mirror array changes only when the native call reports success. An enable value
			// other than 0 or 1 changes nothing and returns false.
			if (enable == 0) {
				if (disableSymbology(symbolId)) {
					mSymbologyArray.put(symbolId, 0);
					return true;
				}
			} else if (enable == 1) {
				if (enableSymbology(symbolId)) {
					mSymbologyArray.put(symbolId, 1);
					return true;
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Returns null when decoding is disabled or nothing is found. Array slots stay null for
	 * results with no data. Uses the width and height stored by initLicense, not the buffer's own
	 * size.
	 */
	public DecodeResult[] decode(byte[] yuv, int max) {
		LogUtils.trace();
		if (!decoderEnabled) {
			return null;
		}
		int result = 0;
		if (regionMode == 7) {// full
			// Corners run clockwise from top-left: (left, top), (right, top), (right, bottom),
			// (left, bottom).
			setDecoderImageRoi(left, top, right, top, right, bottom, left, bottom);
			long start = System.currentTimeMillis();
			result = DecodeImageMultiBarcode(yuv, width, height, max);
			long end = System.currentTimeMillis();
			LogUtils.d("decode time:" + (end - start));
		} else if (regionMode == 8) {// part
			// Bounds are inclusive, hence the +1. For the 300 by 200 region above, the center is
			// (150, 100) and the corners run from (0, 0) to (299, 199) in crop coordinates.
			int w = right - left + 1;
			int h = bottom - top + 1;
			setDecoderImageCrop(left, top, right, bottom);
			setDecoderImageCenter(w / 2, h / 2);
			setDecoderImageRoi(0, 0, w - 1, 0, w - 1, h - 1, 0, h - 1);
			result = DecodeImageMultiBarcode(yuv, w, h, max);
		}

		if (result > 0) {
			DecodeResult[] decodeResults = new DecodeResult[result];
			for (int i = 0; i < result; i++) {
				DecodeResult res = new DecodeResult();
				GetMultiResult(res, i);
				if (res.length > 0) {
					decodeResults[i] = res;
				}
			}
			return decodeResults;
		}
		return null;
	}

	public DecodeResult decode(byte[] yuv) {
		LogUtils.trace();
		// Returns null when decoding is disabled. Otherwise it always returns the result object,
		// empty when nothing was decoded.
		if (!decoderEnabled) {
			return null;
		}
		DecodeResult decodeResult = new DecodeResult();
		try {
			int result = 0;
			if (regionMode == 7) {// full
				setDecoderImageRoi(left, top, right, top, right, bottom, left, bottom);
				long start = System.currentTimeMillis();
				result = DecodeImageMultiBarcode(yuv, width, height, 1);
				long end = System.currentTimeMillis();
				LogUtils.d("decode time:" + (end - start));
			} else if (regionMode == 8) {// part
				int w = right - left + 1;
				int h = bottom - top + 1;
				setDecoderImageCrop(left, top, right, bottom);
				setDecoderImageCenter(w / 2, h / 2);
				setDecoderImageRoi(0, 0, w - 1, 0, w - 1, h - 1, 0, h - 1);
				result = DecodeImageMultiBarcode(yuv, w, h, 1);
			}
			if (result > 0) {
				GetMultiResult(decodeResult, 0);
				if (decodeResult.length > 0) {
					return decodeResult;
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return decodeResult;
	}

	/*
	 **********************************************************************************************************
	 * // Decode methods
	 ***********************************************************************************************************
	 */

	private native int DecodeImage(byte[] yuv, DecodeResult callback, int width, int height);

	private native int DecodeImageMultiBarcode(byte[] yuv, int width, int height, int max);

	private native int DisableSymbology(int symChoice);

	private native int Disconnect();

	private native int EnableSymbology(int symChoice);

	private native String EncryptText(String strString);

	private native int GetMultiResult(DecodeResult decodeResult, int idx);

	private native int InitDecoder(int width, int height);

	private native int InitEncrypt(Object context);

	private native String getEncryptData();

	private native int isTheLicenseVaild();

	// ****************************************** Decoder Settings
	// ********************************/
	private native int SetDecodeAttemptLimit(int time);

	private native int SetDecodeSearchLimit(int time);

	private native int setDecoderConfig(int configName, int configValue);

	private native int setDecoderImageCenter(int cx, int cy);

	private native int setDecoderImageCrop(int left, int top, int right, int bottom);

	private native int setDecoderImageRoi(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3);

	private native int setDecoderInkSpot(int SpotMode);

	private native int setDecoderInkSpotSearchLimit(int SpotSearch);

}
