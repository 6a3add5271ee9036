/*
 * Starts the payee lookup on the transfer amount screen. The flow continues from
 * TransferInputMoneyActivity.queryPayee.
 */
package com.mr.ui.activity.transfer;

import android.view.View;

/**
 * "下一步" on TransferInputMoneyActivity: looks up the payee's name, which leads on to the
 * transfer step.
 */
class NextClickListener implements View.OnClickListener {

	private final TransferInputMoneyActivity activity;

	NextClickListener(TransferInputMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.queryPayee();
	}
}
