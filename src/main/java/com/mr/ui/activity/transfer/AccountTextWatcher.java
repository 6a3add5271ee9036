/*
 * Validates the payee account on the transfer amount screen. After each edit it stores the trimmed
 * text as payeeId, marks it valid only when it is exactly 11 digits, and asks the activity to
 * re-evaluate the next button.
 */
package com.mr.ui.activity.transfer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Payee account field of TransferInputMoneyActivity: keeps the typed account as the payee and
 * counts it valid at 11 digits (a mobile number), then updates the next button.
 */
class AccountTextWatcher implements TextWatcher {

	private final TransferInputMoneyActivity activity;

	AccountTextWatcher(TransferInputMoneyActivity activity) {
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
		activity.payeeId = s.toString().trim();
		// matches tests the whole string. "13800000000" is valid, while 10 digits, 12 digits or
		// any letter is not.
		activity.phoneValid = activity.payeeId.matches("\\d{11}");
		activity.updateNextButton();
	}
}
