package com.mr.utils.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mr.utils.prefs.SharedPrefs;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device sent with the requests: system version, model, a stable device id,
 * network operator and language.
 */
public class DeviceIdUtil {

	private static final String KEY_DEVICE_ID = "deviceId";

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * The device's ANDROID_ID; where the system gives none, an id made once and kept in the
	 * preferences, so the id stays the same across restarts.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		id = (String) SharedPrefs.get(context, KEY_DEVICE_ID, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			SharedPrefs.put(context, KEY_DEVICE_ID, id);
		}
		return id;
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
		return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
	}
}
