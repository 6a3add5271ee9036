package com.mr.utils.pwdControls;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the password field of a MemberPasswordSixView: after each change it shows one dot per
 * typed character and tells the view's listener the password.
 */
class MemberPasswordTextWatcher implements TextWatcher {

	private final MemberPasswordSixView view;

	MemberPasswordTextWatcher(MemberPasswordSixView view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		MemberPasswordSixView.updateDots(view, s.length());
		if (view.passwordChangedListener != null) {
			view.passwordChangedListener.onPasswordChanged(s.toString());
		}
	}
}
