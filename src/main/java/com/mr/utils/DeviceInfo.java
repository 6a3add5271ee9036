/*
 * Two static lookups of values sent to the server, each returning "" instead of null, so callers
 * can send the value as it is.
 */
package com.mr.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Facts about this install sent to the server: the app's version name and the device id.
 */
public class DeviceInfo {

	/**
	 * The versionName of the installed app, or "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			// versionName may be unset in the manifest, which gives null here.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The device's id (Settings.Secure.ANDROID_ID), or "" when it has none.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
