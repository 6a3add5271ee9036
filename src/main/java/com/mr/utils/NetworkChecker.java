/*
 * Reports whether the device has a connected active network, using the system ConnectivityManager.
 */
package com.mr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection.
 */
public class NetworkChecker {

	/**
	 * True when the active network is connected.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline rather than throwing.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives a null info, which also counts as offline.
		return info != null && info.isConnected();
	}
}
