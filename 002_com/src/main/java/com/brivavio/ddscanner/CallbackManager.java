/*
 * Keeps process-wide lists of decode-result and preview-frame listeners and passes each event on
 * to every one of them. Both lists are static, and each is guarded by locking on the list object
 * itself. A static running flag is checked for each listener during dispatch, so delivery can be
 * muted without unregistering anyone.
 */
package com.brivavio.ddscanner;

import com.brivavio.ddscanner.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CallbackManager {
	private static List<DecodeCallback> resultCallbacks = new ArrayList<>();
	private static List<PreviewCallback> previewCallbacks = new ArrayList<>();

	private static boolean isRunning = true;

	public static List<DecodeCallback> getResultCallbacks() {
		return resultCallbacks;
	}

	/**
	 * contains compares with the callback's equals, so registering the same object twice still
	 * delivers each event to it once.
	 */
	public static void addResultCallback(DecodeCallback resultCallback) {
		synchronized (resultCallbacks) {
			if (!resultCallbacks.contains(resultCallback))
				resultCallbacks.add(resultCallback);
		}
	}

	public static List<PreviewCallback> getPreviewCallbacks() {
		return previewCallbacks;
	}

	public static void addPreviewCallback(PreviewCallback previewCallback) {
		synchronized (previewCallbacks) {
			if (!previewCallbacks.contains(previewCallback)) {
				previewCallbacks.add(previewCallback);
			}
		}
	}

	public static void removeCallbacks() {
		synchronized (resultCallbacks) {
			if (resultCallbacks.size() != 0)
				resultCallbacks.clear();
		}
		synchronized (previewCallbacks) {
			if (previewCallbacks.size() != 0)
				previewCallbacks.clear();
		}
	}

	public static boolean isRunning() {
		return isRunning;
	}

	public static void setRunning(boolean isRunning) {

		CallbackManager.isRunning = isRunning;
	}

	/**
	 * The try wraps the whole loop, so an exception from one callback is logged and the callbacks
	 * after it miss this barcode. Callbacks must not add or clear listeners from inside
	 * onDecodeComplete, because the list is being iterated at that moment.
	 */
	public static void onDecode(String barcode) {
		try {
			synchronized (resultCallbacks) {
				for (DecodeCallback callback : resultCallbacks) {
					if (isRunning)

						callback.onDecodeComplete(barcode);
				}
			}

		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	public static void onPreview(byte[] data, int previewW, int previewH, int orientation) {
		try {
			synchronized (previewCallbacks) {
				for (PreviewCallback callback : previewCallbacks) {
					if (isRunning)
						callback.onPreviewFrame(data, previewW, previewH, orientation);
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
}
