/*
 * Keeps one boolean flag in the app's default shared preferences, with methods to read, write and
 * remove it. Reads return false when the key is absent or has been removed.
 */
package com.caldalor.scan.b;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 启动ddscan类型的state管理工具类
 */
public class DdScanUtil {

	private static final String SP_START_NETAREA_B_SCAN_KEY = "is_start_netarea_b_scan_key";
	private static final String SP_START_B_SCAN_KEY = "is_start_b_scan_key";
	
	public static boolean getBDdScanSpValueByNetArea(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(SP_START_NETAREA_B_SCAN_KEY, false);
	}

	public static void removeBDdScanSpValueByNetArea(Context context){
		PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
		.edit().remove(SP_START_NETAREA_B_SCAN_KEY).apply();
	}
	
	/**
	 * apply() writes to disk in the background, but getBDdScanSpValueByNetArea sees the new value
	 * at once from the in-memory copy.
	 */
	public static void saveBDdScanSpValueByNetArea(Context context, boolean is_start_ddscan){
		PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
		.edit().putBoolean(SP_START_NETAREA_B_SCAN_KEY,is_start_ddscan).apply();
	}

}
