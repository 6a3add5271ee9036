/*
 * Two static setups attach a GroupingWatcher, which rewrites the field's text into blank-separated
 * groups after every edit, following a table of group sizes. The brightness helpers read the
 * system setting, switch off automatic mode where allowed, and set only the current window's
 * brightness.
 */
package com.mr.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Input fields that group the digits of a phone number as the user types, and the screen
 * brightness of the receiving-code screen.
 */
public class EditTextUtils {

	/** Mobile number: "138 1234 5678". */
	private static final int[] MOBILE_GROUPS = {3, 4, 4};
	/** Fixed-line number: "1234 5678". */
	private static final int[] TEL_GROUPS = {4, 4};

	/**
	 * Groups a mobile number as typed, "138 1234 5678", at most 11 digits; the blanks are for the
	 * eye only, readers strip them.
	 */
	public static void formatPhoneInput(EditText edit) {
		edit.addTextChangedListener(new GroupingWatcher(edit, MOBILE_GROUPS));
	}

	/**
	 * Groups a fixed-line number as typed, "1234 5678", at most 8 digits.
	 */
	public static void setupTelInput(EditText edit) {
		edit.addTextChangedListener(new GroupingWatcher(edit, TEL_GROUPS));
	}

	/**
	 * The system screen brightness, 0 to 255 (255 when it cannot be read).
	 */
	public static int getScreenBrightness(Context context) {
		try {
			return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return 255;
		}
	}

	/**
	 * True when the system adjusts the brightness by itself.
	 */
	public static boolean isAutoBrightness(Activity activity) {
		try {
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}

	/**
	 * Turns the automatic brightness off, where the app may change system settings.
	 */
	public static void stopAutoBrightness(Activity activity) {
		// From Android M the app needs WRITE_SETTINGS granted by the user; without it the method
		// returns silently and the mode stays as it is. Older versions write directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
			return;
		}
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * Sets the brightness of the activity's window, 0 to 255.
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// The value is clamped to 0..255 and then scaled to 0..1: 128 gives about 0.502, 300 gives
		// 1.0 and -5 gives 0.
		params.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
		activity.getWindow().setAttributes(params);
	}

	/**
	 * Rewrites the field's digits in groups separated by one blank, keeping the cursor after the
	 * same digit. Digits beyond the last group are dropped.
	 */
	private static class GroupingWatcher implements TextWatcher {

		private final EditText edit;
		private final int[] groups;
		/**
		 * Set while this watcher rewrites the text, since replace calls afterTextChanged again.
		 */
		private boolean busy;

		GroupingWatcher(EditText edit, int[] groups) {
			this.edit = edit;
			this.groups = groups;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (busy) {
				return;
			}
			String text = s.toString();
			// A negative selection means there is no cursor, so the cursor is taken as the end of
			// the text.
			int cursor = edit.getSelectionEnd() < 0 ? text.length() : edit.getSelectionEnd();
			int digitsBeforeCursor = text.substring(0, Math.min(cursor, text.length())).replace(" ", "").length();
			// Only blanks are stripped, so any other character counts as a digit for grouping.
			String digits = text.replace(" ", "");
			StringBuilder grouped = new StringBuilder();
			int index = 0;
			// Example with groups {3, 4, 4}: "1381234" becomes "138 1234", and a twelfth digit
			// finds no group and is dropped.
			for (int g = 0; g < groups.length && index < digits.length(); g++) {
				int end = Math.min(digits.length(), index + groups[g]);
				if (grouped.length() > 0) {
					grouped.append(' ');
				}
				grouped.append(digits, index, end);
				index = end;
			}
			String result = grouped.toString();
			// Equal text means there is nothing to do; this check also ends the repeat call that
			// the rewrite causes.
			if (result.equals(text)) {
				return;
			}
			busy = true;
			// The cursor was measured in digits before this step, because the blanks it counted
			// move in the rewrite.
			s.replace(0, s.length(), result);
			busy = false;
			// The cursor goes after the same number of digits as before.
			int position = 0;
			int seen = 0;
			// Example: a cursor after "1381234" (7 digits) ends at position 8 in "138 1234".
			// Deleting the blank of "138 1234" regroups to the same text and puts the cursor back
			// after "138", so a blank cannot be deleted on its own.
			while (position < s.length() && seen < digitsBeforeCursor) {
				if (s.charAt(position) != ' ') {
					seen++;
				}
				position++;
			}
			edit.setSelection(Math.min(position, s.length()));
		}
	}
}
