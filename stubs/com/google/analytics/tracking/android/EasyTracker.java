/*
 * Stand-in for EasyTracker of Google Analytics for Android v2 (a download-only jar, not served by
 * any registry). It sends nothing: starting and stopping an activity are not tracked.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
