/*
 * Builds a titled panel with a tip line, a code row and a cancel/confirm row. No button has a
 * listener, not even cancel, so the caller wires resending, submitting and closing, and reads the
 * code from codeInput.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the SMS code of a quick-pay recharge: a tip line (where the code was sent), the code
 * input with a "重新获取" button, and "取消"/"确定" (the caller sets what the buttons do).
 */
public class SmsCodeDialog extends Dialog {

	public TextView tipText;
	public Button resendButton;
	public Button cancelButton;
	public Button sureButton;
	public EditText codeInput;

	public SmsCodeDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "请输入短信验证码"));
		tipText = DialogViews.message(context, "");
		panel.addView(tipText);
		LinearLayout codeRow = new LinearLayout(context);
		codeRow.setOrientation(LinearLayout.HORIZONTAL);
		int padding = DialogViews.dp(context, 16);
		// No top padding keeps the code row close to the tip line; the sides and bottom get 16dp.
		codeRow.setPadding(padding, 0, padding, padding);
		codeInput = new EditText(context);
		codeInput.setHint("验证码");
		// Brings up a numeric keyboard; it does not limit the code's length.
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Width 0 with weight 1 lets the input fill whatever width the resend button leaves.
		codeRow.addView(codeInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		resendButton = DialogViews.button(context, "重新获取");
		codeRow.addView(resendButton);
		panel.addView(codeRow);
		cancelButton = DialogViews.button(context, "取消");
		cancelButton.setTextColor(DialogViews.HINT_COLOR);
		sureButton = DialogViews.button(context, "确定");
		DialogViews.addButtons(panel, cancelButton, sureButton);
		setContentView(panel);
	}
}
