package com.brivavio.ddscanner;

/** Told the text of each barcode the preview decodes (see CallbackManager.onDecode). */
public interface DecodeCallback {
	void onDecodeComplete(String barcode);
}
