package com.mr.utils.pwdControls;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Taps on the dot row of a MemberPasswordSixView: focus its password field and open the keyboard.
 */
class MemberPasswordClickListener implements View.OnClickListener {

	private final MemberPasswordSixView view;

	MemberPasswordClickListener(MemberPasswordSixView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.passwordEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view.passwordEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
