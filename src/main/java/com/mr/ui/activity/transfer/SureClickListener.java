/*
 * Starts the transfer check in TransferAccountActivity.checkInput.
 */
package com.mr.ui.activity.transfer;

import android.view.View;

/**
 * "确认转账" on TransferAccountActivity: checks the form, which submits when it is valid.
 */
class SureClickListener implements View.OnClickListener {

	private final TransferAccountActivity activity;

	SureClickListener(TransferAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkInput();
	}
}
