/*
 * Builds a message dialog with a single confirm button that closes it. Callers fill in messageText
 * and may replace the button's listener.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * One-button error dialog: the error message and a "确定" button (id rt_ensure) that dismisses
 * it unless the caller sets its own listener.
 */
public class ErrorDialog extends Dialog {

	public TextView messageText;
	public Button confirmButton;

	public ErrorDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		messageText = DialogViews.message(context, "");
		panel.addView(messageText);
		confirmButton = DialogViews.button(context, "确定");
		// A fixed id lets the button be found with findViewById in the dialog's view tree.
		confirmButton.setId(R.id.rt_ensure);
		// A caller's own listener replaces this one and must dismiss the dialog itself.
		confirmButton.setOnClickListener(DialogViews.dismisser(this));
		DialogViews.addButtons(panel, confirmButton);
		setContentView(panel);
	}
}
