/*
 * Builds a single-button message dialog on the shared panel. Callers write into messageView before
 * showing it and may replace confirmButton's listener; if they do, closing the dialog is up to
 * them.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Hint dialog with one message and one button ("确定", dismisses unless the caller sets its own
 * listener).
 */
public class HintDialog extends Dialog {

	public TextView messageView;
	public Button confirmButton;

	public HintDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		messageView = DialogViews.message(context, "");
		panel.addView(messageView);
		confirmButton = DialogViews.button(context, "确定");
		confirmButton.setOnClickListener(DialogViews.dismisser(this));
		DialogViews.addButtons(panel, confirmButton);
		setContentView(panel);
	}
}
