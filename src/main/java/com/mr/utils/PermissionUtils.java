/*
 * Helpers for Android runtime permissions. One checks a permission and, when it is missing, starts
 * the system request, so the caller must wait for onRequestPermissionsResult. The other shows a
 * yes/no dialog for a web page's location request and reports the choice to the WebView callback.
 * Allow, refuse and cancel each answer that callback.
 */
package com.mr.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.GeolocationPermissions;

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
		// The context only serves the check. The request goes through the activity, so its result
		// comes back to that activity.
		if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
		return false;
	}

	/**
	 * Asks the user whether a web page's origin may use the location, and hands the answer to the
	 * page's callback; closing the dialog refuses.
	 */
	public static void askGeolocation(Context context, final String origin,
			final GeolocationPermissions.Callback callback) {
		new AlertDialog.Builder(context)
				.setMessage(origin + " 请求获取您的位置信息，是否允许？")
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The third argument, false, means the choice is not remembered, so the
						// page asks again on its next location request.
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// The back key or a touch outside cancels the dialog. Without this
						// listener that path would give the page no answer.
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}
}
