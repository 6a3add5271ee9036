/*
 * Only dismisses: unlike the 确定 listener it does not call onPasswordFinished, so the enable step
 * does not go on.
 */
package com.mr.ui.activity.receivingyards;

import android.view.View;

/**
 * "取消" in PaymentCodeStartActivity's pay password dialog: closes the dialog.
 */
class PasswordCancelListener implements View.OnClickListener {

	private final PaymentCodeStartActivity activity;

	PasswordCancelListener(PaymentCodeStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payDialog.dismiss();
	}
}
