/*
 * Writes a message under one tag at debug level, only when the build's DEBUG flag is set.
 */
package com.mr.utils;

import android.util.Log;

import com.mr.sqlite.BuildConfig;

/**
 * Debug log of the app, written in debug builds only.
 */
public class LogUtils {

	private static final String TAG = "mrpay";

	public static void log(String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf turns a null message into "null".
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
