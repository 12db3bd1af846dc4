/*
 * Adapts the IScanLifyCycle interface onto a FastScan instance, passing each lifecycle and flash
 * call straight to it. The FastScan is built only in onCreate, so onCreate must run before any
 * other call here, and it receives the callback given to the constructor.
 */
package com.caldalor.scan.b;

import android.content.Context;
import android.view.SurfaceView;

import com.caldalor.scan.b.inter.IScanLifyCycle;
import com.caldalor.scan.b.inter.IScanResult;

/**
 * 摄像头快速扫码 生命周期，调用onRysume 方法以打开摄像头，onpause方法以关闭相机 DdScanLifyCycle
 */
@Deprecated
public class DdScanLifyCycle implements IScanLifyCycle {
	private Context mContext;
	private IScanResult mCallback;
	private FastScan mFastScan;

	/**
	 * 构造
	 *
	 * @param context
	 */
	public DdScanLifyCycle(Context context) {
		this.mContext = context;
		
	}

	@Override
	public void offLight() {
		mFastScan.offLight();
	}

	@Override
	public void onCreate() {
		// With the one-argument constructor mCallback is still null here, and FastScan then skips
		// every result callback.
		mFastScan = new FastScan(mContext,mCallback);
		mFastScan.onCreate();	
	}

	@Override
	public void onDestory() {
		mFastScan.onDestory();
	}

	@Override
	public void onPause() {
		mFastScan.onPause();
	}

	@Override
	public void onResume(SurfaceView surfaceView) throws OpenDdScanException {
		mFastScan.onResume(surfaceView);
	}

	/**
	 * 打开闪光灯
	 */
	@Override
	public void openLight() {
		mFastScan.openLight();
	}

	/**
	 * 构造
	 *
	 * @param context
	 * @param callback 结果回调
	 */
	public DdScanLifyCycle(Context context, IScanResult callback) {
		this.mContext = context;
		this.mCallback = callback;
	}
}
