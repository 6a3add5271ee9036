/*
 * One listener instance can be set on each of the pay screen's dialogs, and it finishes the screen
 * whichever dialog is cancelled.
 */
package com.mr.ui.activity.cardpay;

import android.content.DialogInterface;

/**
 * Cancelling one of PayActivity's dialogs (card choice, tip, progress) gives up the payment:
 * PayActivity shows nothing but these dialogs, so it closes too.
 */
class PayDialogCancelListener implements DialogInterface.OnCancelListener {

	private final PayActivity activity;

	PayDialogCancelListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
