/*
 * Process-wide singleton that prepares the decoder for results delivered by a system scanner
 * broadcast rather than by camera frames. register starts listening for the broadcast, briefly
 * opens the camera only to learn its preview size, and opens the decoder at that size once;
 * unRegister undoes both. Results go to whichever callback setResultCallback set last.
 */
package com.caldalor.scan.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;

import com.caldalor.scan.b.camera.CameraManager;
import com.caldalor.scan.b.inter.IScanResult;
import com.brivavio.ddscanner.SDScanner;

/**
 * 快速扫码 注册，通过监听广播获取结果，不与单个view生命周期绑定
 */
public class QuickScanRegister {
	private int width;
	private int height;
	private CameraManager mCameraManager;
	private Context mContext;
	private IScanResult mCallback; // 调用方设置的回调
	private SDScanner mSDScanner;
	private static QuickScanRegister sInstance;
	private boolean scanOpen = false;

	private QuickScanRegister(Context context) {
		FastScanUtil.getInstacne().register(context);
		mContext = context.getApplicationContext();
		width = FastScanUtil.getInstacne().getWidth();
		height = FastScanUtil.getInstacne().getHeight();
	}

	/**
	 * 获取单例
	 * 
	 * @param context
	 * @return
	 */
	public static QuickScanRegister getInstance(Context context) {
		// The context matters only on the first call; later calls return the instance built with
		// that first context.
		if (sInstance == null) {
			synchronized (QuickScanRegister.class) {
				if (sInstance == null) {
					sInstance = new QuickScanRegister(context);
				}
			}
		}
		return sInstance;
	}

	private void registerRedScanReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.server.scannerservice.broadcast");
		mContext.registerReceiver(mRedReceiver, intentFilter);
	}

	/**
	 * 注册扫描，然后使用监听广播的方式监听结果
	 */
	public void register() {
		registerRedScanReceiver();
		mCameraManager = new CameraManager(mContext);
		mSDScanner = SDScanner.getInstance(mContext);
		try {
			if (mCameraManager.openCamera()) {
				Camera.Size cameraSize;
				try {
					cameraSize = mCameraManager.setCameraParameters(width, height);
				} finally {
					mCameraManager.releaseCamera();
					mCameraManager = null;
				}
				width = cameraSize.width;
				height = cameraSize.height;

			}
		} catch (Exception e) {
		    DdScanLogUtils.e("相机开启失败", e);
		}
		// Keeps the decoder from being opened twice when register is called again before
		// unRegister.
		if (!scanOpen) {
			mSDScanner.open(width, height);
			mSDScanner.setParams(5, 7);
			mSDScanner.setParams(304, 1);
			scanOpen = true;
		}

	}

	/**
	 * 动态设置红外扫描结果回调
	 * @param callback
	 */
	public void setResultCallback(IScanResult callback) {
		this.mCallback = callback;
	}

	private void unRegisterRedScanReceiver() {
		mContext.unregisterReceiver(mRedReceiver);
	}

	/**
	 * 取消注册扫描，取消使用监听广播的方式监听结果
	 */
	public void unRegister() {
		unRegisterRedScanReceiver();
		mSDScanner.close();
		scanOpen = false;
	}

	// 广播接受者
	private BroadcastReceiver mRedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("scannerdata");
			// The extra is forwarded as it is, with no null or empty check, and dropped when no
			// callback is set.
			if (mCallback != null) {
				mCallback.onSuccess(code);
			}
		}
	};

}
