/*
 * Builds the choice between phone and bank card verification in code, with a title the caller
 * fills through showWithTitle. The fixed ids let one click handler tell the two buttons apart by
 * id.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * Account upgrade choice after real-name data were shown: verify with the phone number
 * (primaryButton, id btn_usePhone) or with a bank card (secondaryButton, id btn_useCard); the
 * caller handles the clicks.
 */
public class AuthenDialog extends Dialog {

	public Button primaryButton;
	public Button secondaryButton;
	private TextView titleView;

	public AuthenDialog(Context context) {
		super(context, R.style.toast_dialog);
		LinearLayout panel = DialogViews.panel(context);
		// The title starts empty and is set only by showWithTitle.
		titleView = DialogViews.title(context, "");
		panel.addView(titleView);
		panel.addView(DialogViews.message(context, "请选择验证方式"));
		primaryButton = DialogViews.button(context, "手机号验证");
		// Setting the id here means a caller's click handler can switch on btn_usePhone.
		primaryButton.setId(R.id.btn_usePhone);
		secondaryButton = DialogViews.button(context, "银行卡验证");
		secondaryButton.setId(R.id.btn_useCard);
		DialogViews.addButtons(panel, primaryButton, secondaryButton);
		setContentView(panel);
	}

	/** Shows the dialog under the given title. */
	public void showWithTitle(String title) {
		titleView.setText(title);
		show();
	}
}
