/*
 * Stand-in for com.app.core.AppSetup, an SDK switched on at start (not served by any registry). It
 * starts nothing and never throws.
 */
package com.app.core;

public class AppSetup {

	private static boolean debug;

	/** Starts the SDK; true turns on its debug output. */
	public static void init(boolean debugMode) {
		debug = debugMode;
	}
}
