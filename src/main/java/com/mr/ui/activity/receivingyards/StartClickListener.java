/*
 * Does nothing but open the screen's password dialog; the enabling itself waits for the password.
 */
package com.mr.ui.activity.receivingyards;

import android.view.View;

/**
 * "启用" on PaymentCodeStartActivity: asks for the pay password.
 */
class StartClickListener implements View.OnClickListener {

	private final PaymentCodeStartActivity activity;

	StartClickListener(PaymentCodeStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPasswordDialog();
	}
}
