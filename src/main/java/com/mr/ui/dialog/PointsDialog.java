/*
 * Builds a panel with an empty title, a large value line and a close button; callers fill in
 * titleText and valueText before showing. The one-argument constructor only supplies the
 * toast_dialog style.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * Shows a points total: a title line, the value, and a "关闭" button that dismisses the dialog
 * unless the caller sets its own listener.
 */
public class PointsDialog extends Dialog {

	public TextView titleText;
	public TextView valueText;
	public Button closeButton;

	public PointsDialog(Context context) {
		this(context, R.style.toast_dialog);
	}

	public PointsDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		titleText = DialogViews.title(context, "");
		panel.addView(titleText);
		valueText = DialogViews.message(context, "");
		// setTextSize with one argument is in sp, so the value shows at 28sp against the 16sp
		// message default.
		valueText.setTextSize(28);
		panel.addView(valueText);
		closeButton = DialogViews.button(context, "关闭");
		closeButton.setOnClickListener(DialogViews.dismisser(this));
		DialogViews.addButtons(panel, closeButton);
		setContentView(panel);
	}
}
