/*
 * Keeps one shared helper for the current activity and times back presses with
 * SystemClock.uptimeMillis. A press within intervalMillis of the last hinted press finishes the
 * activity; any other press shows the hint and starts a new window.
 */
package com.mr.utils.common;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * "Press back again to exit": the first back press shows a hint, a second one within the given
 * time finishes the activity.
 */
public class DoubleClickExitHelper {

	private static DoubleClickExitHelper instance;

	private final Activity activity;
	private long lastPressTime;
	private Toast toast;

	private DoubleClickExitHelper(Activity activity) {
		this.activity = activity;
	}

	public static synchronized DoubleClickExitHelper getInstance(Activity activity) {
		// A different activity gets a new helper, so a press made on another screen never counts.
		if (instance == null || instance.activity != activity) {
			instance = new DoubleClickExitHelper(activity);
		}
		return instance;
	}

	/**
	 * @param intervalMillis how long a second press counts as the confirming one
	 * @param hintRes the hint shown on the first press
	 */
	public void onBackPressed(int intervalMillis, int hintRes) {
		long now = SystemClock.uptimeMillis();
		// lastPressTime 0 means no press is pending. Example, interval 2000: a hint at 10000, then
		// a press at 11500 is 1500 later and finishes; a press at 12500 shows the hint again.
		if (lastPressTime != 0 && now - lastPressTime <= intervalMillis) {
			lastPressTime = 0;
			if (toast != null) {
				toast.cancel();
			}
			activity.finish();
			return;
		}
		lastPressTime = now;
		toast = Toast.makeText(activity, hintRes, Toast.LENGTH_SHORT);
		toast.show();
	}
}
