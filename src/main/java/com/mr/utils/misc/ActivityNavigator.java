/*
 * Every overload ends in the five-argument start, which builds the Intent and chooses how to
 * launch it from the kind of Context it is given.
 */
package com.mr.utils.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opens a screen: an Intent for the class, the extras put in when there are some.
 */
public class ActivityNavigator {

	/**
	 * Opens the screen without extras.
	 */
	public static void start(Context context, Class<?> cls) {
		start(context, cls, null, null, false);
	}

	/**
	 * Opens the screen with the extras; a non-empty action is set on the Intent.
	 */
	public static void start(Context context, Class<?> cls, String action, Bundle extras) {
		start(context, cls, action, extras, false);
	}

	/**
	 * Opens the screen with the extras; clearTop closes the screens above a running copy of it.
	 */
	public static void start(Context context, Class<?> cls, Bundle extras, boolean clearTop) {
		start(context, cls, null, extras, clearTop);
	}

	/**
	 * Opens the screen with the given enter and exit animations.
	 */
	public static void start(Context context, Class<?> cls, int enterAnim, int exitAnim) {
		// overridePendingTransition must follow the start at once; a Context that is not an
		// Activity gets the system's default animations.
		start(context, cls, null, null, false);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * Opens the screen with the extras. A non-empty action is set on the Intent; clearTop closes
	 * the screens above a running copy of it. An Activity opens it for a result, so that the
	 * result codes the screens set come back to it; a Context that is not an Activity starts a
	 * new task.
	 */
	public static void start(Context context, Class<?> cls, String action, Bundle extras, boolean clearTop) {
		Intent intent = new Intent(context, cls);
		// A null or "" action leaves the Intent without one.
		if (!TextUtils.isEmpty(action)) {
			intent.setAction(action);
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (clearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// Request code 0 is not negative, so the result comes back to the calling activity's
		// onActivityResult.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 0);
			return;
		}
		// Starting an activity from a Context that is not an Activity, such as the application,
		// needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
