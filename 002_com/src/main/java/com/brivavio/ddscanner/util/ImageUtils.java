package com.brivavio.ddscanner.util;

import android.graphics.Bitmap;

public class ImageUtils {

	/**
	 * Cuts the region left..right, top..bottom (inclusive) out of an NV21 frame of the given size.
	 * Odd edges are moved to even ones, as the chroma rows cover two pixels each way.
	 */
	public static byte[] cutYuv420(byte[] data, int left, int top, int right, int bottom, int width, int height) {
		left &= ~1;
		top &= ~1;
		right = Math.min(right, width - 1);
		bottom = Math.min(bottom, height - 1);
		int w = (right - left + 1) & ~1;
		int h = (bottom - top + 1) & ~1;
		byte[] out = new byte[w * h * 3 / 2];
		for (int row = 0; row < h; row++) {
			System.arraycopy(data, (top + row) * width + left, out, row * w, w);
		}
		for (int row = 0; row < h / 2; row++) {
			System.arraycopy(data, width * height + (top / 2 + row) * width + left, out, w * h + row * w, w);
		}
		return out;
	}

	/** The bitmap as an NV21 frame (luma plane, then interleaved V/U for each 2x2 block). */
	public static byte[] getYUVByBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth() & ~1;
		int height = bitmap.getHeight() & ~1;
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);
		byte[] yuv = new byte[width * height * 3 / 2];
		int uvIndex = width * height;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int c = argb[j * width + i];
				int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
				yuv[j * width + i] = (byte) Math.max(0, Math.min(255, y));
				if (j % 2 == 0 && i % 2 == 0) {
					int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
					int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
					yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
					yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
				}
			}
		}
		return yuv;
	}
}
