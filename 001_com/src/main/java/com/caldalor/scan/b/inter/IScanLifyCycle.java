package com.caldalor.scan.b.inter;

import android.view.SurfaceView;

import com.caldalor.scan.b.OpenDdScanException;

/** A camera scan bound to a screen's life cycle (see DdScanLifyCycle). */
public interface IScanLifyCycle {

	void onCreate();

	void onResume(SurfaceView surfaceView) throws OpenDdScanException;

	void onPause();

	void onDestory();

	void openLight();

	void offLight();
}
