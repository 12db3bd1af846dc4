/*
 * Turns text into a QR bitmap. The charset, correction level and optional version from the
 * parameters go to QRCodeWriter as hints, its module matrix is painted pixel by pixel, and an
 * optional logo is drawn over the centre.
 */
package com.brivavio.ddscanner.qr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.brivavio.ddscanner.util.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/** Draws a QR code (ZXing's encoder) as QRCodeParams describe it. */
public class EncodingHandler {

	/** A size x size black-on-white bitmap, with the logo in the middle fifth; null on failure. */
	public static Bitmap createQRCode(QRCodeParams params) {
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, params.getCharset());
			hints.put(EncodeHintType.ERROR_CORRECTION, params.getCorrectionLevel());
			// A version of zero or less adds no hint, so ZXing chooses a version that fits the
			// text.
			if (params.getVersion() > 0) {
				hints.put(EncodeHintType.QR_VERSION, params.getVersion());
			}
			int size = params.getSize();
			BitMatrix matrix = new QRCodeWriter().encode(params.getTxt(), BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			// A bitmap made from an int array is immutable; the mutable copy is what lets the
			// Canvas below draw the logo onto it.
			Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			Bitmap logo = params.getLogo();
			if (logo != null) {
				// With size 500, half is 50, and the logo is scaled into the square from 200 to
				// 300 on both axes.
				int half = size / 10;
				new Canvas(bitmap).drawBitmap(logo, null,
						new Rect(size / 2 - half, size / 2 - half, size / 2 + half, size / 2 + half), null);
			}
			return bitmap;
		} catch (WriterException | IllegalArgumentException e) {
			LogUtils.e(e);
			return null;
		}
	}
}
