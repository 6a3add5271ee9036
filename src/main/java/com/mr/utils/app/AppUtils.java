/*
 * Reads versionCode from the PackageManager entry for the app's own package name; when that lookup
 * fails with NameNotFoundException, getVersionCode gives 0.
 */
package com.mr.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version code, from its package (its version name is DeviceInfo's).
 */
public class AppUtils {

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
