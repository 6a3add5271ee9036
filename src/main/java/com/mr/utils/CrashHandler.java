/*
 * Logs an uncaught exception with the thread name and package name, then passes it on to whatever
 * default handler existed when this object was built.
 */
package com.mr.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs an exception that no code caught, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Context context) {
		this.context = context;
		// Captured at construction, so the handler passed on to is the default of that moment; if
		// there was none, the exception is only logged.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName() + " of " + context.getPackageName(), ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
