/*
 * Builds a titled panel holding a MemberPasswordSixView and a cancel/confirm row. Confirm has no
 * listener, so the caller decides what to do with the entered password. The show override clears
 * the input's edit field so each showing starts blank.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mr.utils.pwdControls.MemberPasswordSixView;

/**
 * Pay-password dialog: the six-digit secure input and "取消"/"确定". The input is emptied each
 * time the dialog is shown; "取消" dismisses unless the caller sets its own listener.
 */
public class PayPasswordDialog extends Dialog {

	public MemberPasswordSixView passwordView;
	public Button cancelButton;
	public Button confirmButton;

	public PayPasswordDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "请输入支付密码"));
		passwordView = new MemberPasswordSixView(context, null);
		int margin = DialogViews.dp(context, 16);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Equal 16dp margins on all sides; the height wraps the input view's own height.
		params.setMargins(margin, margin, margin, margin);
		panel.addView(passwordView, params);
		cancelButton = DialogViews.button(context, "取消");
		cancelButton.setOnClickListener(DialogViews.dismisser(this));
		confirmButton = DialogViews.button(context, "确定");
		DialogViews.addButtons(panel, cancelButton, confirmButton);
		setContentView(panel);
	}

	/** Shows the dialog with an empty password. */
	@Override
	public void show() {
		// Cleared before super.show, so the field is already empty when the dialog appears,
		// including after an earlier cancel.
		passwordView.getDalreLiaEdit().setText("");
		super.show();
	}
}
