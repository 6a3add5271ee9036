/*
 * Builds the account period dialog in code from the shared DialogViews parts. The caller must give
 * confirmButton its listener; none is set here.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Account period (账期) dialog of the utility payment form: a title and a "确定" button whose
 * action the caller sets.
 */
public class AccountPeriodDialog extends Dialog {

	public Button confirmButton;

	/**
	 * theme picks the dialog style.
	 */
	public AccountPeriodDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "账期"));
		confirmButton = DialogViews.button(context, "确定");
		DialogViews.addButtons(panel, confirmButton);
		setContentView(panel);
	}
}
