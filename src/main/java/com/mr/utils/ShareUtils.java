/*
 * Sends a plain-text intent with the link as its text, wrapped in a chooser so the user always
 * picks the receiving app.
 */
package com.mr.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link through the system share sheet.
 */
public class ShareUtils {

	public static void share(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
