/*
 * Only afterTextChanged acts; the other two callbacks are empty. The watcher holds its activity
 * and uses the package-private btnNext and resetState, so it must stay in the same package.
 */
package com.mr.ui.activity.bankcard;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Card number field of AddBankCardActivity: a changed number resets the screen's state, and the
 * next button is enabled while a number is typed (its length is checked by validateInput, with a
 * toast).
 */
class AddCardCardNoWatcher implements TextWatcher {

	private final AddBankCardActivity activity;

	AddCardCardNoWatcher(AddBankCardActivity activity) {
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
		activity.resetState();
		activity.btnNext.setEnabled(s.length() > 0);
	}
}
