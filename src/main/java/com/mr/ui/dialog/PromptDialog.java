/*
 * Builds a titled prompt with a message and two buttons. Neither button has a listener, so neither
 * closes the dialog until the caller sets one. The texts can be overwritten through the public
 * views.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt with a title, a message and two buttons; the caller sets the texts and what the buttons
 * do.
 */
public class PromptDialog extends Dialog {

	public TextView titleView;
	public TextView messageView;
	public Button leftButton;
	public Button rightButton;

	public PromptDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		titleView = DialogViews.title(context, "提示");
		panel.addView(titleView);
		messageView = DialogViews.message(context, "");
		panel.addView(messageView);
		leftButton = DialogViews.button(context, "取消");
		rightButton = DialogViews.button(context, "确定");
		// The left button is cancel and the right is confirm, in argument order.
		DialogViews.addButtons(panel, leftButton, rightButton);
		setContentView(panel);
	}
}
