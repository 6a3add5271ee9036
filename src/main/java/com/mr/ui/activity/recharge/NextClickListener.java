/*
 * Confirms the two typed card numbers. If they differ it shows a toast and stops. If they match,
 * the first number becomes the card to recharge and the card lookup starts.
 */
package com.mr.ui.activity.recharge;

import android.text.TextUtils;
import android.view.View;

import com.mr.utils.misc.ToastUtils;

/**
 * "下一步" on RechargeByOtherVipCardActivity: a number typed again that differs is refused;
 * otherwise the card is queried, which leads to the pay means.
 */
class NextClickListener implements View.OnClickListener {

	private final RechargeByOtherVipCardActivity activity;

	NextClickListener(RechargeByOtherVipCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// TextUtils.equals also counts two nulls as equal. RechargeHandler keeps this button
		// disabled until both fields hold 9 characters.
		if (!TextUtils.equals(activity.cardNoCache, activity.lastCardNo)) {
			ToastUtils.show(activity, "两次输入的卡号不一致");
			return;
		}
		// cardNo is set before queryCard so that the lookup and the later pay screens use the
		// confirmed number.
		activity.cardNo = activity.cardNoCache;
		activity.queryCard();
	}
}
