/*
 * Dismisses the popup before leaving, so it is not left open over the screen on return. The
 * screen's extras bundle is passed on to AddBankCardActivity as it is.
 */
package com.mr.ui.activity.recharge;

import android.view.View;

import com.mr.ui.activity.bankcard.AddBankCardActivity;
import com.mr.utils.misc.ActivityNavigator;

/**
 * "添加银行卡" of RechargeByOtherVipCardActivity's pay popup: closes the popup and opens
 * AddBankCardActivity.
 */
class AddBankClickListener implements View.OnClickListener {

	private final RechargeByOtherVipCardActivity activity;

	AddBankClickListener(RechargeByOtherVipCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		ActivityNavigator.start(activity, AddBankCardActivity.class, "", activity.extras);
	}
}
