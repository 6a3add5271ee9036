/*
 * Stand-in for the Baidu Map SDK's SDKInitializer (not served by any registry). The stand-in map
 * needs no native engine, so initializing only records that it happened.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}
