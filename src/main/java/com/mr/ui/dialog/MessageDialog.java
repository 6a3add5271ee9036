/*
 * Builds a single-button message dialog. The one-argument constructor picks the toast_dialog style
 * and hands off, so both paths build the same views. setMessage writes the text, and the button's
 * default listener only dismisses.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * One-button message dialog: a message and a "确定" button that dismisses it unless the caller
 * sets its own listener.
 */
public class MessageDialog extends Dialog {

	public TextView messageView;
	public Button confirmButton;

	public MessageDialog(Context context) {
		this(context, R.style.toast_dialog);
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		messageView = DialogViews.message(context, "");
		panel.addView(messageView);
		confirmButton = DialogViews.button(context, "确定");
		// Setting another listener on confirmButton drops this dismiss.
		confirmButton.setOnClickListener(DialogViews.dismisser(this));
		DialogViews.addButtons(panel, confirmButton);
		setContentView(panel);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
