/*
 * Enables or disables the next button on the main thread. The card number watchers send message 0,
 * and this handler checks that both stored numbers are exactly 9 characters long. A valid state
 * sets the blue selector background and enables the button; any other state shows the disabled
 * background.
 */
package com.mr.ui.activity.recharge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrilix.okpayment.android.R;

/**
 * Handler of RechargeByOtherVipCardActivity: on a change of either card number field (message 0)
 * it enables 下一步 once both fields hold a member card number of 9 digits.
 */
class RechargeHandler extends Handler {

	private final RechargeByOtherVipCardActivity activity;

	RechargeHandler(RechargeByOtherVipCardActivity activity) {
		// Binding to the main looper makes handleMessage run on the UI thread, where the button
		// may be changed.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			// Only the length is checked, not whether the characters are digits or whether the two
			// fields match. For example, "123456789" paired with "12345678" is invalid, while two
			// different 9-character numbers are valid until NextClickListener compares them.
			boolean valid = activity.cardNoCache != null && activity.cardNoCache.length() == 9
					&& activity.lastCardNo != null && activity.lastCardNo.length() == 9;
			activity.nextButton.setBackgroundResource(valid ? R.drawable.btn_blue_selector : R.drawable.bg_btn_disable);
			activity.nextButton.setEnabled(valid);
		}
	}
}
