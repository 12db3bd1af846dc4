package com.caldalor.scan.b.inter;

/** What a FastScan or QuickScanDecoder tells its caller. */
public interface IScanResult {

	void onSuccess(String text);

	void onFailed();

	void cameraFailed(Throwable e);

	void surfaceCreated();
}
