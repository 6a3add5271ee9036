/*
 * Builds a two-button message dialog on the shared panel. Cancel gets a plain dismiss listener,
 * but the confirm button has none, so pressing it does nothing until the caller attaches one.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog with "取消" and "确定"; "取消" dismisses unless the caller sets its own listener,
 * "确定" does what the caller sets.
 */
public class ConfirmDialog3 extends Dialog {

	public Button cancelButton;
	public Button confirmButton;
	private TextView messageView;

	public ConfirmDialog3(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		messageView = DialogViews.message(context, "");
		panel.addView(messageView);
		cancelButton = DialogViews.button(context, "取消");
		cancelButton.setTextColor(DialogViews.HINT_COLOR);
		// Setting another listener replaces this one and drops the dismiss, so the caller's
		// listener must close the dialog itself.
		cancelButton.setOnClickListener(DialogViews.dismisser(this));
		confirmButton = DialogViews.button(context, "确定");
		DialogViews.addButtons(panel, cancelButton, confirmButton);
		setContentView(panel);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
