/*
 * Scheduled on a timer rather than run at once, so the dialog's password view is on screen when
 * the keyboard is asked for.
 */
package com.mr.ui.activity.receivingyards;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Runs once the pay password dialog of PaymentCodeStartActivity is on screen: opens the soft
 * keyboard on its password field.
 */
class PasswordTimerTask extends TimerTask {

	private final PaymentCodeStartActivity activity;

	PasswordTimerTask(PaymentCodeStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard without a touch on the field, and it stays open until it
		// is hidden explicitly.
		inputManager.showSoftInput(activity.payDialog.passwordView, InputMethodManager.SHOW_FORCED);
	}
}
