package com.caldalor.scan.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps up to maxCount preview buffers for reuse, so each scan screen does not allocate a new
 * frame-sized array.
 */
final class ByteArrayPool {

	private final int maxCount;
	private final List<byte[]> buffers = new ArrayList<>();

	ByteArrayPool(int maxCount) {
		this.maxCount = maxCount;
	}

	/** A pooled buffer of exactly needSize bytes, or a new one. */
	synchronized byte[] getBuf(int needSize) {
		for (int i = 0; i < buffers.size(); i++) {
			if (buffers.get(i).length == needSize) {
				return buffers.remove(i);
			}
		}
		return new byte[needSize];
	}

	synchronized void returnBuf(byte[] buf) {
		if (buf == null || buffers.contains(buf)) {
			return;
		}
		if (buffers.size() >= maxCount) {
			buffers.remove(0);
		}
		buffers.add(buf);
	}
}
