/*
 * Closes the pay popup and does nothing else: no payment type is recorded and the screen does not
 * change.
 */
package com.mr.ui.activity.recharge;

import android.view.View;

/**
 * "收起" of RechargeByOtherVipCardActivity's pay popup: closes the popup.
 */
class DismissClickListener implements View.OnClickListener {

	private final RechargeByOtherVipCardActivity activity;

	DismissClickListener(RechargeByOtherVipCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
	}
}
