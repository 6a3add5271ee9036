/*
 * Builds a panel with a fixed title, a large amount line, and one button with no listener.
 * showAmount fills in the amount and shows the dialog in one call, and the caller reacts to the
 * button.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * Asks the user to confirm the amount to pay: the amount and a "确认支付" button (id
 * dialog_pay_ok) whose click the caller handles.
 */
public class PayDialog extends Dialog {

	public TextView amountText;
	public Button okButton;

	public PayDialog(Context context) {
		super(context, R.style.toast_dialog);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "确认支付金额"));
		amountText = DialogViews.message(context, "");
		// The one-argument setTextSize uses sp, so this is 28sp, larger than the 16sp message
		// default.
		amountText.setTextSize(28);
		panel.addView(amountText);
		okButton = DialogViews.button(context, "确认支付");
		okButton.setId(R.id.dialog_pay_ok);
		DialogViews.addButtons(panel, okButton);
		setContentView(panel);
	}

	/** Shows the dialog with the amount to pay. */
	public void showAmount(String amount) {
		amountText.setText(amount);
		show();
	}
}
