/*
 * Reads device facts from android.os.Build, the TelephonyManager and the resource configuration. A
 * missing service or operator name gives "".
 */
package com.mr.utils.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Facts about the device sent with the requests: system version, model, network operator and
 * language (the device id is DeviceInfo's).
 */
public class DeviceIdUtil {

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * The name of the mobile network operator, or "" without a SIM.
	 */
	public static String getNetworkOperator(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = manager == null ? null : manager.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	/**
	 * The device language, e.g. "zh".
	 */
	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// The configuration locale can be null, and the JVM default locale is used then.
		return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
	}
}
