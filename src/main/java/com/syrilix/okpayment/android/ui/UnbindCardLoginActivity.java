/*
 * Member card login form: card number (typed or scanned via CaptureActivity), auth code and
 * password. submitLogin checks that all three are filled, then calls
 * AccountService.memberCardLogin with this activity's handler, which receives the result. The
 * btn_register button sends non-members to card binding or registration. Members with fromType 99
 * are forwarded to PaymentByMbcActivity with the order extras, and other members go to
 * MembercardDetailActivity. onResume clears the form unless a scan is in progress, and
 * onStart/onStop report the activity to Google Analytics.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

public class UnbindCardLoginActivity extends BaseActivity implements View.OnClickListener {
	/* 验证会员卡信息 */

	/* 控件相关 */
	private AppContext appContext;
	private Button backButton;
	private TextView titleView; // 标题View
	ProgressBar progressBar;

	EditText cardNumberInput; // 会员卡号
	EditText authCodeInput; // 认证码
	/**
	 * Found by the same ids as authCodeInput and passwordInput, so these refer to the same views;
	 * onResume clears the form through them.
	 */
	private EditText authCodeField;
	EditText passwordInput; // 会员密码
	private EditText passwordField;

	Button submitButton; // 会员密码输入框的提交按钮
	private Button memberLoginButton;
	private ImageButton scanButton;

	/* 数据相关 */
	int fromType = 0;
	String orderId = "";
	String dptFlag = "";
	double shouldPayMoney = 0;
	/**
	 * Set just before the scanner is launched; while it is true, onResume does not clear the form.
	 */
	boolean isScanning = false;

	/**
	 * 提交登录
	 */
	final void submitLogin() {
		// Fields are checked in order (card number, auth code, then password) after trimming; the
		// first empty one shows a toast and stops the submit.
		String cardnum = this.cardNumberInput.getText().toString().trim();
		if (StringUtils.isEmpty(cardnum)) {
			Toast.makeText(this, "请填写卡号", Toast.LENGTH_SHORT).show();
			return;
		}
		String authcode = this.authCodeInput.getText().toString().trim();
		if (StringUtils.isEmpty(authcode)) {
			Toast.makeText(this, "请填写认证码", Toast.LENGTH_SHORT).show();
			return;
		}
		String password = this.passwordInput.getText().toString().trim();
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
			return;
		}
		AccountService.showProgress(progressBar);
		// Disables the submit button once the request starts so a second tap cannot send a
		// duplicate login.
		this.submitButton.setClickable(false);
		AccountService.memberCardLogin(this.appContext, cardnum, password, authcode, 1, this.handler);
	}

	/* 数据相关 */
	private Handler handler = new UnbindCardLoginHandler(this);

	int status = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result for request 100003 (the scanner launch) with result code 200 is used; the
		// "barcode" extra fills the card number and the cursor is placed at its end.
		if (100003 == requestCode && 200 == resultCode) {
			String resultString = data.getStringExtra("barcode");
			this.cardNumberInput.setText(resultString);
			this.cardNumberInput.setSelection(resultString.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.imagecaptureimageButton:
			// Must be set before launching, because onResume runs after onActivityResult and would
			// otherwise wipe the scanned number.
			isScanning = true;
			startActivityForResult(new Intent(UnbindCardLoginActivity.this, CaptureActivity.class),
					100003);
			break;
		case R.id.passwordSubmitButton:
			submitLogin();
			break;
		case R.id.btn_register:
			if (!appContext.isMember()) {
				if (appContext.isRegistered()) {
					AccountService.toBindCard(this, 1);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} else {
					AccountService.toRegister(this, 1);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			} else {
				// For members, fromType 99 goes on to card payment with the order id, dptflag and
				// amount, then finishes so Back does not return here.
				if (fromType == 99) {
					Intent intent = new Intent(this, PaymentByMbcActivity.class);
					intent.putExtra("fromType", 10);
					intent.putExtra("should_pay_money", shouldPayMoney);
					intent.putExtra("orderid", orderId);
					intent.putExtra("dptflag", dptFlag);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(this, MembercardDetailActivity.class);
					startActivity(intent);
				}
			}
			break;
		default:
			;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_membercardcome);
		// The application context is cast to AppContext, which gives access to membership state
		// and is passed to AccountService.
		this.appContext = (AppContext) this.getApplicationContext();

		this.backButton = (Button) this.findViewById(R.id.backButton);
		this.titleView = (TextView) findViewById(R.id.titleView);
		this.titleView.setText(R.string.title_member_center);
		this.backButton.setOnClickListener(this);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

		this.scanButton = (ImageButton) this.findViewById(R.id.imagecaptureimageButton);
		this.scanButton.setOnClickListener(this);
		this.submitButton = (Button) this.findViewById(R.id.passwordSubmitButton);
		this.memberLoginButton = (Button) findViewById(R.id.btn_register);
		this.submitButton.setOnClickListener(this);
		this.memberLoginButton.setOnClickListener(this);

		this.authCodeInput = (EditText) findViewById(R.id.authCodeInput);
		this.passwordInput = (EditText) findViewById(R.id.passwordInput);
		this.passwordInput.setOnKeyListener(new PasswordKeyListener(this));
		this.cardNumberInput = (EditText) findViewById(R.id.cardNumberInput);
		this.authCodeField = (EditText) this.findViewById(R.id.authCodeInput);
		this.passwordField = (EditText) this.findViewById(R.id.passwordInput);

		Intent intent = this.getIntent();
		this.fromType = intent.getIntExtra("fromType", 0);
		// Only fromType 99 reads the order extras; otherwise orderId and dptFlag stay "" and
		// shouldPayMoney stays 0.
		if (fromType == 99) {
			this.orderId = intent.getStringExtra("orderid");
			this.dptFlag = intent.getStringExtra("dptflag");
			this.shouldPayMoney = intent.getDoubleExtra("should_pay_money", 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen clears the card number, auth code and password, except after a
		// scan.
		if (!isScanning) {
			if (cardNumberInput != null) {
				// 清空上次填写的内容
				cardNumberInput.setText("");
			}
			if (authCodeField != null) {
				authCodeField.setText("");
			}
			if (passwordField != null) {
				passwordField.setText("");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		/* google分析 */
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		/* google分析 */
		EasyTracker.getInstance().activityStop(this);
	}
}
