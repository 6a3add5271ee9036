/*
 * Opens the keyboard for a GradePasswordFourView's passwordEdit when the row is tapped, reading
 * that package-private field of the view directly.
 */
package com.mr.utils.pwdControls;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Taps on the dot row of a GradePasswordFourView: focus its password field and open the keyboard.
 */
class GradePasswordClickListener implements View.OnClickListener {

	private final GradePasswordFourView view;

	GradePasswordClickListener(GradePasswordFourView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Focus is given first because showSoftInput acts on the focused view; SHOW_IMPLICIT marks
		// the request as not made directly by the user.
		view.passwordEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view.passwordEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
