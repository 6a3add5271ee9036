/*
 * Stand-in for the JPush Android SDK's JPushInterface (not served by any registry). It registers
 * nothing with a push service: it keeps the settings the app gives it, and the app never gets a
 * registration ID. The intent action and extra names are plain strings of the stand-in's own.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED =
			"cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED =
			"cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK =
			"cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static boolean debugMode;
	private static boolean initialized;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	/** Page statistics of the push SDK; the stand-in keeps none. */
	public static void onResume(Context context) {
	}

	/**
	 * The ID the push service gave this device; "" because the stand-in is never registered with
	 * a push service.
	 */
	public static String getRegistrationID(Context context) {
		return "";
	}

	/** True until init has run: push is off before the SDK is started. */
	public static boolean isPushStopped(Context context) {
		return !initialized;
	}
}
