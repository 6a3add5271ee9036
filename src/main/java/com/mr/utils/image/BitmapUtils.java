/*
 * Decodes the whole byte array with BitmapFactory, which returns null for data it cannot decode;
 * null or empty input is not decoded at all.
 */
package com.mr.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns image bytes (the image code picture) into a bitmap; null when there are none or they
 * are not an image.
 */
public class BitmapUtils {

	public static Bitmap fromBytes(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
