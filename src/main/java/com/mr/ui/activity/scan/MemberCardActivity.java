/*
 * Shows a member number taken from the "memNum" extra and lets the user type an authentication
 * code; the next button becomes usable only once that code has at least six characters, and
 * pressing it opens a payment-password dialog. initViews must run before initExtras, which writes
 * the number into memberNumView and creates the dialog that showPasswordDialog later opens. In the
 * dialog, the confirm button stays disabled until exactly six password characters have been
 * entered.
 */
package com.mr.ui.activity.scan;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.utils.pwdControls.PasswordChangedListener;

/**
 * 会员卡
 *
 */

public class MemberCardActivity extends CommonBaseActivity {

	PayPasswordDialog passwordDialog;// 输入支付密码对话框

	private TextView memberNumView;
	EditText authCodeInput;
	Button nextButton;

	private String memNum;
	String pendingMemberNum;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_member_card);
		memberNumView = (TextView) findView(R.id.tv_memberNum);
		authCodeInput = (EditText) findView(R.id.et_authentication);
		nextButton = (Button) findView(R.id.btn_next);
	}

	protected void initTitle() {
		setTitleRes(R.string.ok_cashier);
		initBackButton();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();

		memNum = extras.getString("memNum");
		memberNumView.setText(memNum);

		// Created once here and reused on every opening, so each call to showPasswordDialog works
		// on the same dialog object.
		passwordDialog = new PayPasswordDialog(context, R.style.toast_dialog);
	}

	@Override
	protected void initListeners() {
		// Disabled up front because the text watcher only reacts to later edits, so the button
		// starts off until the code field reaches six characters.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showPasswordDialog();
			}
		});
		authCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Length counts any characters, not only digits: "12345" keeps the button gray and
				// disabled, while "123456" or "abcdef" enables it and turns it blue.
				if (s.toString().length() >= 6) {
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.bg_corner_btn_blue);
				} else {
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.bg_corner_gray);
				}
			}
		});
	}

	/**
	 * 弹框显示密码
	 */
	final void showPasswordDialog() {
		// Disabled before show so every opening starts with the confirm button off; the click
		// listeners set below replace those from any earlier opening.
		passwordDialog.confirmButton.setEnabled(false);
		passwordDialog.show();
		passwordDialog.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordDialog.dismiss();
			}
		});
		passwordDialog.confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordChangedListener() {
			@Override
			public void onPasswordChanged(String inputtedPassword) {
				// 控制确定按钮可用
				passwordDialog.confirmButton.setEnabled(inputtedPassword.length() == 6);
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

}
