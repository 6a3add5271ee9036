/*
 * Stand-in for the JPush Android SDK's JPushInterface (not served by any registry). It registers
 * nothing with a push service: it keeps the settings the app gives it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean debugMode;
	private static boolean initialized;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}
}
