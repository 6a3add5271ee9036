/*
 * Shows a fixed success message on the shared panel with no buttons. Closing it is up to the
 * caller or the back key.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;

/**
 * "支付成功" notice shown briefly after a payment.
 */
public class PayResultDialog extends Dialog {

	public PayResultDialog(Context context) {
		super(context, R.style.toast_dialog);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.message(context, "支付成功"));
		setContentView(panel);
	}
}
