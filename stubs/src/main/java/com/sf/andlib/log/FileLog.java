package com.sf.andlib.log;

import android.util.Log;

/**
 * Stand-in for the andlib file log (not served by any registry): each line, formatted with
 * String.format, goes to logcat under the log's tag; no log file is kept.
 */
public class FileLog {

	private final String tag;

	FileLog(String tag) {
		this.tag = tag;
	}

	public void v(String format, Object... args) {
		Log.v(tag, format(format, args));
	}

	public void d(String format, Object... args) {
		Log.d(tag, format(format, args));
	}

	public void w(String format, Object... args) {
		Log.w(tag, format(format, args));
	}

	public void e(String format, Object... args) {
		Log.e(tag, format(format, args));
	}

	public void e(Throwable e, String format, Object... args) {
		Log.e(tag, format(format, args), e);
	}

	/** Logs with the class, method and line of the stack frame depth levels up. */
	public void logWithCaller(Throwable e, int depth, String format, Object... args) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		String caller = depth < stack.length ? stack[depth].toString() + " " : "";
		Log.d(tag, caller + format(format, args), e);
	}

	private static String format(String format, Object... args) {
		return args == null || args.length == 0 ? format : String.format(format, args);
	}
}
