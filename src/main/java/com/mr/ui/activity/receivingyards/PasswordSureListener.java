/*
 * Uses the screen's payDialog, as the cancel listener and the keyboard task do.
 */
package com.mr.ui.activity.receivingyards;

import android.view.View;

/**
 * "确定" in PaymentCodeStartActivity's pay password dialog: closes the dialog and hands over to
 * the screen's step that runs once the password is in.
 */
class PasswordSureListener implements View.OnClickListener {

	private final PaymentCodeStartActivity activity;

	PasswordSureListener(PaymentCodeStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed before onPasswordFinished runs, so the next step starts with the
		// dialog already off screen.
		activity.payDialog.dismiss();
		activity.onPasswordFinished();
	}
}
