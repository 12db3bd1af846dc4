/*
 * Process-wide singleton that lends preview frame buffers from a pool of two and remembers the
 * last camera preview size, both in memory and in the "dds_sp" preferences. register must run
 * before cacheWH, since register opens those preferences, and only the first register call reads
 * the stored size, which defaults to 1920 × 1080.
 */
package com.caldalor.scan.b;

import android.content.Context;
import android.content.SharedPreferences;

final class FastScanUtil {
	private static volatile FastScanUtil sInstance;

	private FastScanUtil() {
	}

	/**
	 * Double-checked locking; the volatile field lets other threads see a fully built instance.
	 */
	public static FastScanUtil getInstacne() {
		if (sInstance == null) {
			synchronized (FastScanUtil.class) {
				if (sInstance == null) {
					sInstance = new FastScanUtil();
				}
			}
		}
		return sInstance;
	}

	private static final String DDS_SCAN_SP = "dds_sp";
	private static final String KEY_WIDTH = "width";
	private static final String KEY_HEIGHT = "height";
	private Context mContext;
	private static ByteArrayPool mPool = new ByteArrayPool(2);
	private int width;
	private int height;
	private SharedPreferences mSharedPreferences;

	/**
	 * 归还buffer
	 * 
	 * @param carr
	 */
	public void cacheBuff(byte[] carr) {
		if (mPool != null) {
			mPool.returnBuf(carr);
		}
	}
	/**
	 * 缓存数据
	 * 
	 * @param width
	 * @param height
	 */
	protected void cacheWH(int width, int height) {
		this.width = width;
		this.height = height;
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt(KEY_WIDTH, width);
		edit.putInt(KEY_HEIGHT, height);
		edit.apply();
	}
	
	/**
	 * 获取
	 * 
	 * @param needSize
	 * @return
	 */
	public byte[] getBuff(int needSize) {
		return mPool.getBuf(needSize);
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void register(Context context) {
		// Later calls are ignored, so the first context and the size read at that point stay for
		// the life of the process.
		if (mContext == null) {
			mContext = context.getApplicationContext();
			mSharedPreferences = mContext.getSharedPreferences(DDS_SCAN_SP,
					Context.MODE_PRIVATE);
			//默认桌面尺寸分辨率大小
			width = mSharedPreferences.getInt(KEY_WIDTH, 1920); // 默认1920*1080
			height = mSharedPreferences.getInt(KEY_HEIGHT, 1080);
		}
	}
}
