package com.brivavio.ddscanner.util;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under one tag.
 */
public class LogUtils {

	private static final String TAG = "DDScanner";

	/** Logs the name of the SDK method that calls it. */
	public static void trace() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length > 1) {
			Log.d(TAG, stack[1].getClassName() + "." + stack[1].getMethodName());
		}
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	/** Logs under the caller's own tag. */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
