/*
 * Wraps a PasswordSixView as the whole dialog, at the bottom of the screen and at full width. Its
 * cancel image dismisses, and show empties the pad before each display.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.ui.view.pwd.PasswordSixView;

/**
 * Six-digit password pad of a member card (view id pwd), at the bottom of the screen; its
 * cancel mark dismisses it. Each showing starts with an empty pad.
 */
public class PasswordDialog2 extends Dialog {

	public PasswordSixView passwordView;

	public PasswordDialog2(Context context) {
		super(context, R.style.toast_dialog);
		passwordView = new PasswordSixView(context);
		passwordView.setId(R.id.pwd);
		setContentView(passwordView);
		passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		DialogViews.bottomFullWidth(this);
	}

	@Override
	public void show() {
		// Cleared before super.show so the pad never shows digits left from the last showing.
		passwordView.clearPassword();
		super.show();
	}
}
