/*
 * Builds a panel with a message, a smaller grey hint line under it, and a grey cancel button next
 * to a second button. Neither button has a listener, so both do nothing, not even dismiss, until
 * the caller sets them.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wrong-password warning of the login screen: the server message, a hint line, "取消" and
 * "找回密码" (the caller sets what the buttons do).
 */
public class LockDialog extends Dialog {

	public TextView messageText;
	public TextView hintText;
	public Button cancelButton;
	public Button confirmButton;

	public LockDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		messageText = DialogViews.message(context, "");
		panel.addView(messageText);
		hintText = DialogViews.text(context, "", 14, DialogViews.HINT_COLOR);
		int padding = DialogViews.dp(context, 16);
		// No top padding keeps the hint close to the message above; the bottom padding separates
		// it from the button row.
		hintText.setPadding(padding, 0, padding, padding);
		panel.addView(hintText);
		cancelButton = DialogViews.button(context, "取消");
		cancelButton.setTextColor(DialogViews.HINT_COLOR);
		confirmButton = DialogViews.button(context, "找回密码");
		DialogViews.addButtons(panel, cancelButton, confirmButton);
		setContentView(panel);
	}
}
