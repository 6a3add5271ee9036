/*
 * Lets the user choose between two card types with a radio group: the member-number and
 * authentication-code inputs for "member", or a single password input for "grade". The next button
 * is enabled only when the inputs that the current choice needs are non-empty. Three text watchers
 * record one flag per field. Both the watchers and the radio listener call updateNextButton, which
 * reads those flags against type, so switching tabs re-checks the button without retyping.
 * initExtras resets type to "member" and clears all three flags, and it must run after initViews
 * because it disables nextButton.
 */
package com.mr.ui.activity.scan;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.utils.pwdControls.PasswordChangedListener;

/**
 * 会员卡
 *
 */

public class MemberOrGradeActivity extends CommonBaseActivity {

	/**
	 * Only "member" and "grade" are ever assigned, and updateNextButton changes nothing for any
	 * other value.
	 */
	String type;// 选择会员卡或积点卡支付

	PayPasswordDialog passwordDialog;// 输入支付密码对话框

	/**
	 * Each flag mirrors whether its field is non-empty right now; flags keep their value while the
	 * field's layout is hidden, so text typed before switching tabs still counts on switching
	 * back.
	 */
	boolean hasMemberNum;// 是否已输会员号

	boolean hasAuthCode;// 是否已输验证码
	boolean hasGradePwd;// 是否已输会员密码

	private RadioGroup typeGroup;
	RadioButton memberRadio;
	RadioButton gradeRadio;
	View leftView;
	View rightView;
	LinearLayout memberLayout;
	LinearLayout gradeLayout;
	EditText memberNumInput;//会员卡号
	EditText authInput;
	EditText gradePwdInput;
	private Button nextButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_member_grade);
		typeGroup = (RadioGroup) findView(R.id.rg);
		memberRadio = (RadioButton) findView(R.id.rb_member);
		gradeRadio = (RadioButton) findView(R.id.rb_grade);
		leftView = findView(R.id.v_left);
		rightView = findView(R.id.v_right);
		memberLayout = (LinearLayout) findView(R.id.lly_member);
		gradeLayout = (LinearLayout) findView(R.id.lly_grade);
		nextButton = (Button) findView(R.id.btn_next);
		authInput = (EditText) findView(R.id.et_authentication);
		gradePwdInput = (EditText) findView(R.id.et_grade_pwd);
		memberNumInput = (EditText) findView(R.id.et_memberNum);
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
		// Defaults to "member", so updateNextButton checks the member inputs until the grade
		// button is checked.
		type = "member";
		passwordDialog = new PayPasswordDialog(context, R.style.toast_dialog);
		// The button's background is only changed by updateNextButton, so until the first edit or
		// tab switch it keeps the look from the layout.
		nextButton.setEnabled(false);

		hasMemberNum = false;
		hasAuthCode = false;
		hasGradePwd = false;
	}

	@Override
	protected void initListeners() {

		// radioGroup监听
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// leftView and rightView are toggled in opposite directions, so after any change
				// exactly one of them is visible for the chosen tab.
				switch (checkedId) {
					case R.id.rb_member:

						rightView.setVisibility(View.GONE);
						leftView.setVisibility(View.VISIBLE);

						memberLayout.setVisibility(View.VISIBLE);
						gradeLayout.setVisibility(View.GONE);

						type = "member";

						updateNextButton();

						break;

					case R.id.rb_grade:
						rightView.setVisibility(View.VISIBLE);
						leftView.setVisibility(View.GONE);

						memberLayout.setVisibility(View.GONE);
						gradeLayout.setVisibility(View.VISIBLE);

						type = "grade";

						updateNextButton();

						break;

				}
			}
		});

		// The next button has an empty mainHandler, so enabling it has no further effect.
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		memberNumInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any single character, even a space, sets the flag; clearing the field resets it
				// and re-checks the button at once.
				if (!TextUtils.isEmpty(s.toString())) {
					hasMemberNum = true;
				} else {
					hasMemberNum = false;
				}
				updateNextButton();

			}
		});

		authInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					hasAuthCode = true;
				} else {
					hasAuthCode = false;
				}
				updateNextButton();
			}
		});
		gradePwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					hasGradePwd = true;
				} else {
					hasGradePwd = false;
				}
				updateNextButton();
			}
		});
	}

	/**
	 * 更新按钮状态
	 */
	final void updateNextButton() {
		// type must be non-null here, since a switch on a null String throws NullPointerException;
		// initExtras assigns it.
		switch (type) {
			case "member":
				// For example, with a member number typed but the code field empty, hasMemberNum
				// is true and hasAuthCode false, so the button stays gray and disabled.
				if (hasMemberNum && hasAuthCode) {
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.bg_corner_btn_blue);
				} else {
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.bg_corner_gray);
				}
				break;
			case "grade":
				// The grade tab ignores hasMemberNum and hasAuthCode; only the password field
				// decides.
				if (hasGradePwd ) {
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.bg_corner_btn_blue);
				} else {
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.bg_corner_gray);
				}
				break;
		}
	}

	/**
	 * 弹框显示密码
	 */
	final void showPasswordDialog() {
		// The confirm button is disabled right after show, so each opening starts with it off
		// until onPasswordChanged reports exactly six characters.
		passwordDialog.show();
		passwordDialog.confirmButton.setEnabled(false);
		passwordDialog.confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		passwordDialog.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordDialog.dismiss();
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
