/*
 * Reads and writes one private preferences file through the application context. A write goes by
 * the runtime type of the value and a read by the type of the default, so a key should be read
 * with a default of the type it was written with.
 */
package com.mr.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file: values are written and read by key, the type of the value
 * (or of the default) choosing how.
 */
public class SharedPrefs {

	/** Name of the preferences file. */
	public static final String FILE_NAME = "mr_shared_data";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Saves a String, Boolean, Integer, Long or Float under the key; anything else is saved as its
	 * text, and null removes the key.
	 */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		// apply updates the values in memory at once and writes the file in the background, so a
		// get that follows already sees the change.
		editor.apply();
	}

	/**
	 * Reads the value saved under the key as the type of the default, or the default when the key
	 * is not set.
	 */
	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = prefs(context);
		// A missing key returns the default object itself, whatever its type.
		if (!sp.contains(key)) {
			return defaultValue;
		}
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		// Other defaults, and null, read a String. A Double is saved as its text, so reading it
		// back with a Double default gives the String "1.5"; a key saved as an Integer but read
		// with a String default throws ClassCastException.
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
