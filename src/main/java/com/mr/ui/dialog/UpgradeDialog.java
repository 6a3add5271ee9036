/*
 * Fixed success dialog in the toast_dialog style with a title, a message and one confirm button.
 * Touches outside do not close it, and confirmButton has no listener, so the caller must set one
 * for the button to close it.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;

/**
 * Tells the user the VIP upgrade succeeded; its "确定" button does what the caller sets.
 */
public class UpgradeDialog extends Dialog {

	public Button confirmButton;

	public UpgradeDialog(Context context) {
		super(context, R.style.toast_dialog);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "升级成功"));
		panel.addView(DialogViews.message(context, "恭喜您成为VIP会员"));
		confirmButton = DialogViews.button(context, "确定");
		DialogViews.addButtons(panel, confirmButton);
		setContentView(panel);
		setCanceledOnTouchOutside(false);
	}
}
