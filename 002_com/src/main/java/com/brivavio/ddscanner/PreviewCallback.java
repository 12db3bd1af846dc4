package com.brivavio.ddscanner;

/** Handed each camera preview frame (see CallbackManager.onPreview). */
public interface PreviewCallback {
	void onPreviewFrame(byte[] data, int previewW, int previewH, int orientation);
}
