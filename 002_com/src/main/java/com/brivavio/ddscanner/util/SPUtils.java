/*
 * Stores and reads single values in one private preferences file. The typed accessor is chosen
 * from the runtime class of the value being written, or of the default being read.
 */
package com.brivavio.ddscanner.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences; a value is read and written as the type of its default. */
public class SPUtils {

	private static final String FILE_NAME = "ddscanner";

	public static void setParam(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any type other than Integer, Boolean, Long and Float is stored as its String.valueOf
			// text, so a null value is saved as the string "null".
			editor.putString(key, String.valueOf(value));
		}
		// apply updates memory at once and writes the file in the background, so a read right
		// after this sees the new value.
		editor.apply();
	}

	/**
	 * A key written as one type and read with a default of another type makes the preferences
	 * getter throw ClassCastException.
	 */
	public static Object getParam(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		// A null default falls through to getString, which returns null when the key is absent.
		return sp.getString(key, (String) defaultValue);
	}
}
