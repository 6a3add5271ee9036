/*
 * Wraps a PasswordFourView as the whole dialog content and wires its cancel image to dismiss. It
 * then pins the window to the bottom of the screen at full width.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.ui.view.pwd.PasswordFourView;

/**
 * Four-digit password pad of a point card, at the bottom of the screen; its cancel mark
 * dismisses it.
 */
public class LoadingDialog2 extends Dialog {

	public PasswordFourView passwordView;

	public LoadingDialog2(Context context) {
		super(context, R.style.toast_dialog);
		passwordView = new PasswordFourView(context);
		setContentView(passwordView);
		passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Bottom gravity and full width are set once, here, and later showings keep them.
		DialogViews.bottomFullWidth(this);
	}
}
