/*
 * Restores originalBrightness, which the screen must record before the dialog raises the
 * brightness. The restore runs however the dialog is dismissed, the timed close included.
 */
package com.mr.ui.activity.receivingyards;

import android.content.DialogInterface;

import com.mr.utils.EditTextUtils;

/**
 * When PayMoneyActivity's pay result dialog closes, the screen gets back the brightness it had
 * before the dialog raised it to the maximum.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final PayMoneyActivity activity;

	DialogDismissListener(PayMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		EditTextUtils.setBrightness(activity, activity.originalBrightness);
	}
}
