/*
 * Gates android.util.Log behind a static flag that starts false, so nothing is written until
 * init(true).
 */
package com.mr.http.util;

import android.util.Log;

/**
 * Log output of the network layer, written only after init(true).
 */
public class LogManager {

	private static boolean enabled;

	public static void init(boolean enable) {
		enabled = enable;
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			// String.valueOf turns a null message into "null" before it reaches Log.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
