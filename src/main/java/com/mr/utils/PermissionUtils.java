package com.mr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: checked, and asked for when missing.
 */
public class PermissionUtils {

	/**
	 * True when the permission is granted. Otherwise asks the user for it from the activity and
	 * returns false; the answer arrives in the activity's onRequestPermissionsResult with the
	 * request code.
	 */
	public static boolean checkPermission(Activity activity, Context context, String permission, int requestCode) {
		if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
		return false;
	}
}
