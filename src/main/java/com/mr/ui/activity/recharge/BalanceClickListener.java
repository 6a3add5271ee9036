/*
 * Records the choice on the screen as payType cashbalance. It also writes type, cardType, cardId
 * and rechargeFrom into the screen's own extras before passing them on, so those keys stay set in
 * that bundle afterwards.
 */
package com.mr.ui.activity.recharge;

import android.view.View;

import com.mr.utils.misc.ActivityNavigator;

/**
 * "现金余额" of RechargeByOtherVipCardActivity's pay popup: the typed card (80115, the pay app's
 * own member card, type 3 of the card package) is recharged from the cash balance on
 * RechargeByCashAndBnkCardActivity, as the card package list does.
 */
class BalanceClickListener implements View.OnClickListener {

	private final RechargeByOtherVipCardActivity activity;

	BalanceClickListener(RechargeByOtherVipCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		activity.payType = "cashbalance";
		activity.extras.putString("type", "cash");
		activity.extras.putString("cardType", "3");
		// cardId carries the screen's cardNo, so that must be filled before this tap.
		activity.extras.putString("cardId", activity.cardNo);
		activity.extras.putString("rechargeFrom", "othe");
		ActivityNavigator.start(activity, RechargeByCashAndBnkCardActivity.class, "", activity.extras);
	}
}
