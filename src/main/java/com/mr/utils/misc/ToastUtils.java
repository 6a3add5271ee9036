/*
 * Keeps the last Toast in a static field so that each show cancels it first. The toasts are made
 * with the application context, so the field holds no activity.
 */
package com.mr.utils.misc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short messages to the user. One toast at a time: a new one replaces the one on screen.
 */
public class ToastUtils {

	private static Toast toast;

	/**
	 * Shows the text; an empty text shows nothing.
	 */
	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Shows the string resource.
	 */
	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	/**
	 * Shows the text for about the given time: a Toast length constant or milliseconds, long from
	 * 3500 ms.
	 */
	public static void show(Context context, String text, int duration) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// LENGTH_LONG is the constant 1, so a duration of 1 means long, 2000 ms means short, and
		// 3500 ms or more means long.
		int length = (duration == Toast.LENGTH_LONG || duration >= 3500) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		cancel();
		toast = Toast.makeText(context.getApplicationContext(), text, length);
		toast.show();
	}

	/**
	 * Hides the toast on screen, if any.
	 */
	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
