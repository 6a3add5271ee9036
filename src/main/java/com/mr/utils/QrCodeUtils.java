/*
 * Turns a text into a bitmap through ZXing's MultiFormatWriter. The two public methods pick the
 * format and share one encoder, which builds a bit matrix and paints each set module black and
 * each clear one white.
 */
package com.mr.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code or a Code 128 bar code of a text (a pay code, a receive-money link) as a
 * black-on-white bitmap of the given size, with ZXing; a text it cannot encode throws
 * WriterException.
 */
public class QrCodeUtils {

	public static Bitmap createQrCode(String content, int width, int height) throws WriterException {
		return encode(content, BarcodeFormat.QR_CODE, width, height);
	}

	public static Bitmap createBarCode(String content, int width, int height) throws WriterException {
		return encode(content, BarcodeFormat.CODE_128, width, height);
	}

	private static Bitmap encode(String content, BarcodeFormat format, int width, int height) throws WriterException {
		// Empty text or a non-positive size gives null rather than an exception, so callers must
		// check the result.
		if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		// UTF-8 lets non-ASCII text such as Chinese be encoded, and a margin of 1 keeps the white
		// border narrow.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
		// Sizes come from the matrix itself, so the pixel array and the matrix always line up.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Pixels are stored row by row: with w = 3, the point x = 1, y = 2 lands at index
				// 7.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
