/*
 * Runs camera-preview decoding for one view in step with its startScan and stopScan calls,
 * reporting the first decoded string of each frame through IScanResult. The decoder and a pooled
 * frame buffer are obtained in the constructor. startScan opens the camera, adopts the camera's
 * preview size and starts decoding, and the preview begins there if the surface exists, else in
 * surfaceCreated. stopScan releases the camera and gives the buffer back. Red scan is handed to
 * the QuickScanRegister singleton, whose broadcast receiver gets this decoder's callback while the
 * camera is off.
 */
package com.caldalor.scan.b;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.caldalor.scan.b.camera.CameraManager;
import com.caldalor.scan.b.inter.IScanResult;
import com.brivavio.ddscanner.SDScanner;

/**
 * 快速扫码，不做注册，与view生命周期绑定
 */
public class QuickScanDecoder implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private int width;
	private int height;
	private boolean isResumed = false;// 是否调用了startScan
	private byte[] mPreviewBuffer;
	private CameraManager mCameraManager;
	private Context mContext;
	private IScanResult mCallback;// 调用方设置的回调
	private SDScanner mSDScanner;
	private SurfaceHolder mSurfaceHolder;
	private boolean mSurfaceCreate;// surface是否被创建
	private int maxDecodeNum = 1;
	private SurfaceView mSurfaceView;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param callback
	 */
	public QuickScanDecoder(Context context, IScanResult callback) {

		FastScanUtil.getInstacne().register(context);
		mContext = context.getApplicationContext();
		width = FastScanUtil.getInstacne().getWidth();
		height = FastScanUtil.getInstacne().getHeight();
		mCallback = callback;
		mCameraManager = new CameraManager(mContext);
		mSDScanner = SDScanner.getInstance(mContext);
		// 3 × width × height / 2 bytes hold one 4:2:0 YUV frame, e.g. 3,110,400 bytes at the
		// default 1920 × 1080.
		mPreviewBuffer = FastScanUtil.getInstacne().getBuff(3 * width * height / 2);
	}

	private void startPreview(byte[] mPreviewBuffer2, SurfaceHolder mSurfaceHolder2) {
		mCameraManager.startPreview(mPreviewBuffer2, mSurfaceHolder2, this);
	}

	/**
	 * 关闭红外扫描，开启快速扫描
	 */
	public void closeRedScan() {
		QuickScanRegister.getInstance(mContext).setResultCallback(null);
		// Reuses the view saved by an earlier startScan, so startScan must have run at least once
		// before this is called.
		startScan(mSurfaceView);
	}

	/**
	 * 关闭摄像头扫描闪光灯
	 */
	public void offLight() {
		mCameraManager.offLight();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data != null) {
			String[] code = mSDScanner.multiDecodeImage(data, maxDecodeNum);
			if (code != null && code.length > 0 && mCallback != null) {
				mCallback.onSuccess(code[0]);// 获取到结果
			}
		}
		// 将缓冲区交还给相机以接收下一帧
		if (camera != null) {
			camera.addCallbackBuffer(mPreviewBuffer);
		}
	}

	/**
	 * 打开摄像头扫描闪光灯
	 */
	public void openLight() {
		mCameraManager.openLight();
	}

	/**
	 * 打开红外扫描，关闭快速扫描
	 */
	public void openRedScan() {
		// The callback is handed over before the camera stops, so red-scan broadcast results reach
		// the same IScanResult.
		QuickScanRegister.getInstance(mContext).setResultCallback(mCallback);
		stopScan();

	}

	/**
	 * 页面resume，开启摄像头
	 * 
	 * @param surfaceView 自定义View
	 */
	public void startScan(SurfaceView surfaceView) {
		isResumed = true;
		// stopScan returns the buffer and nulls this field, so a restart takes a fresh buffer from
		// the pool.
		if (mPreviewBuffer == null) {
			mPreviewBuffer = FastScanUtil.getInstacne().getBuff(3 * width * height / 2);
		}
		if (!mSurfaceCreate) {
			mSurfaceView = surfaceView;
			mSurfaceHolder = surfaceView.getHolder();
			mSurfaceHolder.addCallback(this);
		}
		try {
			if (mCameraManager.openCamera()) {
				Camera.Size cameraSize = mCameraManager.setCameraParameters(width, height);

				if (width != cameraSize.width || height != cameraSize.height) {
					width = cameraSize.width;
					height = cameraSize.height;
					mPreviewBuffer = FastScanUtil.getInstacne().getBuff(3 * width * height / 2);
					FastScanUtil.getInstacne().cacheWH(width, height);
				}

			}
		} catch (Exception e) {
			// On camera failure the decoder is not started and no preview begins; the caller is
			// told through cameraFailed.
			DdScanLogUtils.e("相机开启失败", e);
			if (mCallback != null) {
				mCallback.cameraFailed(e);
			}
			return;
		}
		// The decoder is only started here. This class never calls open or setParams on it.
		mSDScanner.startScan();
		if (mSurfaceCreate) {
			startPreview(mPreviewBuffer, mSurfaceView.getHolder());
		}
	}

	/**
	 * 页面pause，停止摄像头
	 */
	public void stopScan() {
		if (isResumed) {
			isResumed = false;
			// Camera errors are only printed, so the decoder still stops and the buffer still goes
			// back to the pool.
			try {
				offLight();
				mCameraManager.releaseCamera();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mSDScanner.stopScan();
			FastScanUtil.getInstacne().cacheBuff(mPreviewBuffer);
			mPreviewBuffer = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (!mSurfaceCreate) {
				mSurfaceCreate = true;
				startPreview(mPreviewBuffer, mSurfaceHolder);
			}
		} catch (Exception e) {
			if (mCallback != null) {
				mCallback.cameraFailed(e);
			}
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next startScan adds the holder callback again for the new surface.
		mSurfaceCreate = false;
	}
}
