package com.caldalor.scan.b;

import com.sf.andlib.log.FileLog;
import com.sf.andlib.log.FileLogFactory;

public class DdScanLogUtils {
	private static final String TAG = "PrinterBlue";
	private DdScanLogUtils() {}
	/**
	 * 打印debug
	 * @param format
	 * @param args
	 */
	public static void d(String format, Object... args) {
		getFileLog().d(format, args);
	}
	/**
	 * 打印异常
	 * @param format
	 * @param args
	 */
	public static void e(String format, Object... args) {
		getFileLog().e(format, args);
	}
	/**
	 * 获取fileLog
	 */
	public static FileLog getFileLog() {
		return FileLogFactory.get(TAG);
	}
	/**
	 * 带调用位置打印
	 * @param format
	 * @param args
	 */
	public static void logWithCaller(String format, Object... args) {
		getFileLog().logWithCaller(null, 4, format, args);
	}

	public static void v(String format, Object... args) {
		getFileLog().v(format, args);
	}

	public static void w(String format, Object... args) {
		getFileLog().w(format, args);
	}
	/**
	 * 打印异常及其堆栈
	 * @param e
	 * @param format
	 * @param args
	 */
	public static void e(Throwable e, String format, Object... args) {
		getFileLog().e(e, format, args);
	}
}
