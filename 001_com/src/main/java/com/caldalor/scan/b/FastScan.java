/*
 * Feeds camera preview frames to an SDScanner decoder and reports the first decoded string through
 * IScanResult. While red scan is on, it takes results from a system scanner broadcast instead.
 * Calls go onCreate (decoder and frame buffer), then onResume (camera, preview size, decoder
 * setup), and the preview starts in onResume if the surface already exists, else in
 * surfaceCreated. Each frame passes through onPreviewFrame and its buffer is queued back to the
 * camera. onPause releases camera and decoder; onDestory detaches the surface, drops the receiver
 * and returns the buffer to the FastScanUtil pool, which also keeps the last preview size.
 */
package com.caldalor.scan.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.caldalor.scan.b.camera.CameraManager;
import com.caldalor.scan.b.inter.IScanResult;
import com.brivavio.ddscanner.SDScanner;

public final class FastScan implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private boolean isResumed = false;// 是否调用了onResume
	/**
	 * Preview size, seeded from the size FastScanUtil last stored and replaced in onResume by the
	 * size the camera actually picks.
	 */
	private int width;
	private int height;
	private Rect frameRect;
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
	 * Lets onDestory unregister the receiver only when it is registered, because
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean isRegisterRedScan = false;

	/**
	 * @param context
	 * @param callback
	 */
	public FastScan(Context context, IScanResult callback) {
		FastScanUtil.getInstacne().register(context);
		mContext = context.getApplicationContext();
		mCallback = callback;
		mCameraManager = new CameraManager(mContext);
		width = FastScanUtil.getInstacne().getWidth();
		height = FastScanUtil.getInstacne().getHeight();
	}

	private void registerRedScanReceiver() {
		isRegisterRedScan = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.server.scannerservice.broadcast");
		mContext.registerReceiver(mRedReceiver, intentFilter);
	}
	
	private void startPreview(byte[] mPreviewBuffer2, SurfaceHolder surfaceHolder) {
		mCameraManager.startPreview(mPreviewBuffer2,surfaceHolder,this);	
	}

	// 广播接受者
	private BroadcastReceiver mRedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("scannerdata");
			// Null and empty extras are dropped, so the callback only ever gets a non-empty code.
			if (mCallback != null && code != null && code.length() > 0) {
				mCallback.onSuccess(code);
			}
		}
	};

	private void unRegisterRedScanReceiver() {
		isRegisterRedScan = false;
		mContext.unregisterReceiver(mRedReceiver);
	}
	/**
	 * 关闭红外扫描，开启快速扫描
	 */
	public void closeRedScan() {
		try {
			// Camera scanning is resumed first. The receiver is dropped only if that succeeds, so
			// on failure results still arrive by broadcast and the caller is told through
			// cameraFailed.
			onResume(mSurfaceView);
		} catch (OpenDdScanException e) {
			e.printStackTrace();
			if (mCallback != null) {
				mCallback.cameraFailed(e);
			}
			return;
		}
		unRegisterRedScanReceiver();
	}
	
	/**
	 * 解码图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public String decodeImage(Bitmap bitmap) {
		return mSDScanner.decodeImage(bitmap);
	}
	/**
	 * 关闭摄像头扫描闪光灯
	 */
	public void offLight() {
		mCameraManager.offLight();
	}
	
	public void onCreate() {
		if (mSDScanner == null) {
			mSDScanner = SDScanner.getInstance(mContext);
		}
		// Holds one 4:2:0 YUV frame at 1.5 bytes per pixel, e.g. 1920 × 1080 × 3 / 2 = 3,110,400
		// bytes.
		mPreviewBuffer = FastScanUtil.getInstacne().getBuff(width * height * 3 / 2);
	}
	

	public void onDestory() {
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(this);
			mSurfaceHolder.getSurface().release();
			mSurfaceHolder = null;
			mSurfaceView = null;
		}
		if(isRegisterRedScan){
			unRegisterRedScanReceiver();	
		}	
		FastScanUtil.getInstacne().cacheBuff(mPreviewBuffer);
	}

	public void onPause() {
		if (isResumed) {
			isResumed = false;
			offLight();
			mCameraManager.releaseCamera();
			mSDScanner.stopScan();
			mSDScanner.close();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data != null) {
			// Asks for at most maxDecodeNum (1) codes and reports only the first; a frame with no
			// code reports nothing.
			String[] code = mSDScanner.multiDecodeImage(data, maxDecodeNum);
			if (code !=null && code.length > 0 && mCallback !=null) {
				mCallback.onSuccess(code[0]);//获取到结果
			}
		}
		// 将缓冲区交还给相机以接收下一帧
		if (camera != null) {
			camera.addCallbackBuffer(mPreviewBuffer);
		}
	}

	public void onResume(SurfaceView surfaceView) throws OpenDdScanException {
		try {
			isResumed = true;
			// Once the surface exists, the holder callback is already in place and is not added
			// again. surfaceDestroyed clears the flag, so the next resume adds the callback again.
			if (!mSurfaceCreate) {
				mSurfaceView = surfaceView;
				mSurfaceHolder = surfaceView.getHolder();
				mSurfaceHolder.addCallback(this);
			}
			if (mCameraManager.openCamera()) {
				Camera.Size cameraSize = mCameraManager.setCameraParameters(width, height);
			
				// If the camera picks another size, say 1280 × 720 instead of 1920 × 1080, a
				// 1,382,400-byte buffer is taken and the new size is stored for later instances.
				if (width != cameraSize.width || height != cameraSize.height) {
					width = cameraSize.width;
					height = cameraSize.height;
					mPreviewBuffer = FastScanUtil.getInstacne().getBuff(width
							* height * 3 / 2);
					FastScanUtil.getInstacne().cacheWH(width, height);
				}
				mSDScanner.open(cameraSize.width, cameraSize.height);
				// With a scan frame set, decoding is limited to that rectangle and parameter 5
				// gets 8 instead of 7.
				if (frameRect != null) {
					mSDScanner.setDecoderRegion(frameRect.left, frameRect.top,
							frameRect.right, frameRect.bottom);
					mSDScanner.setParams(5, 8);
				} else {
					mSDScanner.setParams(5, 7);
				}
				mSDScanner.setParams(304, 1);
				mSDScanner.startScan();
			}
			if(mSurfaceCreate){
				startPreview(mPreviewBuffer, mSurfaceView.getHolder());	
			}
		} catch (Exception e) {
			// Any failure in the steps above, including a null surfaceView, is rethrown as this
			// exception with a fixed message.
			throw new OpenDdScanException("onpen onresume failed!!!");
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
		onPause();
		registerRedScanReceiver();
	}
	/**
	 * 设置扫描框，未设置时不限定解码区域
	 * 
	 * @param frameRect
	 */
	public void setFrameRect(Rect frameRect) {
		this.frameRect = frameRect;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The flag starts the preview once per surface lifetime. Errors reach the caller
			// through cameraFailed instead of leaving this callback.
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
		mSurfaceCreate = false;
	}
}
