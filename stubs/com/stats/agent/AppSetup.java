/*
 * Stand-in for com.stats.agent.AppSetup, a page-statistics agent (not served by any registry). It
 * records and sends nothing, and never throws.
 */
package com.stats.agent;

import android.content.Context;

public class AppSetup {

	/** A page comes to the front. */
	public static void onResume(Context context) {
	}

	/** A page leaves the front. */
	public static void onPause(Context context) {
	}
}
