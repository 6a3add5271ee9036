/*
 * Reacts only in afterTextChanged, when the field's text is final, passing its length to
 * updateDots and its text to the view's listener.
 */
package com.mr.utils.pwdControls;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the password field of a GradePasswordFourView: after each change it shows one dot per
 * typed character and tells the view's listener the password.
 */
class GradePasswordTextWatcher implements TextWatcher {

	private final GradePasswordFourView view;

	GradePasswordTextWatcher(GradePasswordFourView view) {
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
		GradePasswordFourView.updateDots(view, s.length());
		// The listener may be unset, and then only the dots change.
		if (view.passwordChangedListener != null) {
			view.passwordChangedListener.onPasswordChanged(s.toString());
		}
	}
}
