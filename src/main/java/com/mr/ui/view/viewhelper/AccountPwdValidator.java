/*
 * Static helpers used by the login and account forms. None of them keeps state, so each call works
 * only on the views it is given. isValid and switchTab read and set those views directly. The
 * countdown helpers hand the work to a SmsHandlerHelper the caller built for its own code button
 * and circle. loadHeadPic picks the picture from a value stored under the caller's key.
 */
package com.mr.ui.view.viewhelper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.view.CircleProgressBarView;
import com.mr.utils.prefs.SharedPrefs;

/**
 * Helpers shared by the login and account forms: the "all fields filled" check, the two-tab
 * switch, the SMS countdown start, hiding the keyboard and the head picture.
 */
public final class AccountPwdValidator {

	/** Tab number of the left tab; any other number selects the right tab. */
	private static final int LEFT_TAB = 1;

	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private AccountPwdValidator() {
	}

	/** True when every given input (account, passwords ...) holds text. */
	public static boolean isValid(EditText... inputs) {
		for (EditText input : inputs) {
			// A null input counts as unfilled here, unlike ButtonStateWatcher.allFilled, which
			// skips null entries.
			if (input == null || TextUtils.isEmpty(input.getText())) {
				return false;
			}
		}
		// Also reached with no inputs at all, so isValid() with no arguments is true.
		return true;
	}

	/**
	 * Shows the page of the chosen tab (1 = left) and hides the other; the chosen title is
	 * highlighted and the indicator under the left title shows only while the left tab is chosen.
	 */
	public static void switchTab(Activity activity, LinearLayout leftLayout, LinearLayout rightLayout,
			TextView leftTitle, TextView rightTitle, View leftIndicator, int tab) {
		// Any value other than 1 (0, 2, -1 ...) selects the right tab, e.g. switchTab(..., 2)
		// shows rightLayout and colours rightTitle.
		boolean left = (tab == LEFT_TAB);
		int selected = activity.getResources().getColor(R.color.main_blue_color);
		int normal = activity.getResources().getColor(R.color.main_word_highly);
		// The hidden page uses GONE so it takes no space, while the indicator uses INVISIBLE so it
		// keeps its place in the layout.
		leftLayout.setVisibility(left ? View.VISIBLE : View.GONE);
		rightLayout.setVisibility(left ? View.GONE : View.VISIBLE);
		leftTitle.setTextColor(left ? selected : normal);
		rightTitle.setTextColor(left ? normal : selected);
		leftIndicator.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
	}

	/** Starts the 60-second countdown of the "get SMS code" button. */
	public static void startCountdown(Context context, Button codeButton, CircleProgressBarView progressBar,
			SmsHandlerHelper helper) {
		// A countdown that is already running restarts cleanly, because start() drops its pending
		// tick first.
		helper.start();
	}

	/** Starts the countdown for the number typed in phoneInput and returns that number. */
	public static String startCountdownWithPhone(Activity activity, EditText phoneInput, Button codeButton,
			CircleProgressBarView progressBar, SmsHandlerHelper helper) {
		// The countdown starts before the number is read, so it runs even for a blank field; only
		// the ends are trimmed, e.g. " 12345 " returns "12345".
		startCountdown(activity, codeButton, progressBar, helper);
		return phoneInput.getText().toString().trim();
	}

	/** Hides the soft keyboard opened for the input. */
	public static void hideKeyboard(EditText input) {
		// The manager comes from the input's own context, and the window token ties the hide
		// request to the window holding that input.
		InputMethodManager manager = (InputMethodManager) input.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the head picture the user chose for this key ("1" = female); without a choice the
	 * male picture is shown.
	 */
	public static void loadHeadPic(Activity activity, String userKey, ImageView headView) {
		// The stored value is cast to String, so a value of another type under this key throws
		// ClassCastException.
		String type = (String) SharedPrefs.get(activity, userKey, "");
		if (TextUtils.equals(type, "1")) {
			headView.setImageResource(R.mipmap.img_profilepic_female_color);
		} else {
			headView.setImageResource(R.mipmap.img_profilepic_male_color);
		}
	}
}
