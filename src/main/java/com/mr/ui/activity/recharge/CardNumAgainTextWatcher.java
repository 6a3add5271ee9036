/*
 * Watches the second card number field. After each edit it stores the trimmed text in lastCardNo.
 * It then posts message 0 so RechargeHandler re-checks both fields.
 */
package com.mr.ui.activity.recharge;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Second card number field of RechargeByOtherVipCardActivity: keeps the number typed again and
 * has the handler update the next button.
 */
class CardNumAgainTextWatcher implements TextWatcher {

	private final RechargeByOtherVipCardActivity activity;

	CardNumAgainTextWatcher(RechargeByOtherVipCardActivity activity) {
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
		// Trimming keeps leading or trailing spaces out of the 9-character length check and the
		// equality check.
		activity.lastCardNo = s.toString().trim();
		// Message 0 is the only one RechargeHandler acts on.
		activity.handler.sendEmptyMessage(0);
	}
}
