/*
 * Closes the transfer screen's message dialog when its confirm button is tapped.
 */
package com.mr.ui.activity.transfer;

import android.view.View;

/**
 * "确定" of the message dialog on TransferInputMoneyActivity: closes the dialog.
 */
class DialogConfirmClickListener implements View.OnClickListener {

	private final TransferInputMoneyActivity activity;

	DialogConfirmClickListener(TransferInputMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
