/*
 * Wraps one named private SharedPreferences file and keeps two boolean visibility flags in it.
 * Each setter writes with apply, so a read right after already sees the new value.
 */
package com.mr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A screen's own preferences file; here whether the wallet shows the points and the cash
 * balance or hides them (both shown until the user hides them).
 */
public class PrefsStore {

	private static final String KEY_POINTS_VISIBLE = "pointsVisible";
	private static final String KEY_CASH_VISIBLE = "cashVisible";

	private final SharedPreferences prefs;

	public PrefsStore(Context context, String fileName) {
		// MODE_PRIVATE keeps the file to this app. Two stores with the same file name share the
		// same flags.
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public boolean isPointsVisible() {
		return prefs.getBoolean(KEY_POINTS_VISIBLE, true);
	}

	public void setPointsVisible(boolean visible) {
		prefs.edit().putBoolean(KEY_POINTS_VISIBLE, visible).apply();
	}

	public boolean isCashVisible() {
		return prefs.getBoolean(KEY_CASH_VISIBLE, true);
	}

	public void setCashVisible(boolean visible) {
		prefs.edit().putBoolean(KEY_CASH_VISIBLE, visible).apply();
	}
}
