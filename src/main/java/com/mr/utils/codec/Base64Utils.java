/*
 * Wraps android.util.Base64 with DEFAULT flags, turning null input, and the
 * IllegalArgumentException thrown for bad text, into null.
 */
package com.mr.utils.codec;

import android.util.Base64;

/**
 * Decodes Base64 text (the image code picture the server sends) into bytes; null for text that
 * is not Base64.
 */
public class Base64Utils {

	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
