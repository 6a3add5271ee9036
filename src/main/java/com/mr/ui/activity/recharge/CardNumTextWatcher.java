/*
 * Watches the first card number field. After each edit it stores the trimmed text in cardNoCache.
 * It then posts message 0 so RechargeHandler re-checks both fields.
 */
package com.mr.ui.activity.recharge;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * First card number field of RechargeByOtherVipCardActivity: keeps the typed number and has the
 * handler update the next button.
 */
class CardNumTextWatcher implements TextWatcher {

	private final RechargeByOtherVipCardActivity activity;

	CardNumTextWatcher(RechargeByOtherVipCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed so spaces never count toward the 9 characters RechargeHandler requires.
		activity.cardNoCache = s.toString().trim();
		activity.handler.sendEmptyMessage(0);
	}
}
