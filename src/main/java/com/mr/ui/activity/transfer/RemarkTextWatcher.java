/*
 * Shows or hides the remark placeholder label as the user types in the remark field on the
 * transfer confirm screen.
 */
package com.mr.ui.activity.transfer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Remark field of TransferAccountActivity: its "备注（选填）" label shows only while no remark is
 * typed.
 */
class RemarkTextWatcher implements TextWatcher {

	private final TransferAccountActivity activity;

	RemarkTextWatcher(TransferAccountActivity activity) {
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
		// INVISIBLE rather than GONE keeps the label's space, so the layout does not shift while
		// typing.
		activity.remarkIntroView.setVisibility(s.length() == 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
