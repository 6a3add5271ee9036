/*
 * Validates the transfer amount. After each edit it parses the text as a number and counts it
 * valid when the number is at least 0.01. It then lets the activity re-evaluate the next button.
 */
package com.mr.ui.activity.transfer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Amount field of TransferInputMoneyActivity: valid when it is a number of at least 0.01 yuan,
 * then updates the next button.
 */
class MoneyTextWatcher implements TextWatcher {

	private final TransferInputMoneyActivity activity;

	MoneyTextWatcher(TransferInputMoneyActivity activity) {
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
		boolean valid;
		try {
			// Empty or non-numeric text throws NumberFormatException and counts as invalid. For
			// example, "0.009" is below the limit and invalid, while "0.01" is valid.
			valid = Double.parseDouble(s.toString()) >= 0.01;
		} catch (NumberFormatException e) {
			valid = false;
		}
		activity.moneyValid = valid;
		activity.updateNextButton();
	}
}
