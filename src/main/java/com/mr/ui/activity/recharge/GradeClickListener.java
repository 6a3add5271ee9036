/*
 * Handles "积点卡" in the pay popup. It records point card payment and passes the confirmed card
 * number in the shared extras to RechargeToVipCardActivity.
 */
package com.mr.ui.activity.recharge;

import android.view.View;

import com.mr.utils.misc.ActivityNavigator;

/**
 * "积点卡" of RechargeByOtherVipCardActivity's pay popup: the typed card is recharged with a point
 * card's secret on RechargeToVipCardActivity.
 */
class GradeClickListener implements View.OnClickListener {

	private final RechargeByOtherVipCardActivity activity;

	GradeClickListener(RechargeByOtherVipCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		activity.payType = "gradecard";
		// Only cardId is put here. Keys left in extras by an earlier bank card choice go along
		// unchanged.
		activity.extras.putString("cardId", activity.cardNo);
		ActivityNavigator.start(activity, RechargeToVipCardActivity.class, "", activity.extras);
	}
}
