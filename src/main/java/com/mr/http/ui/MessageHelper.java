/*
 * Shows a short Toast, and silently skips a null or finishing Activity and a null or empty
 * message.
 */
package com.mr.http.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the text of a failed request on the screen that sent it, unless that screen is closing.
 */
public class MessageHelper {

	public static void show(Activity activity, String message) {
		if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
