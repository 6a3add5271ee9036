/*
 * Collects a phone number to bind and asks PaymentUtils to send it a verification code. The
 * request type is chosen from the fromType extra: 1 gives "23", and any other value gives "24".
 * submitPhone checks the length, locks the next button and starts the request, with this
 * activity's handler passed along. openCodeVerify then starts MobileBindCodeVerifyActivity,
 * forwarding the phone, the returned sno, fromType and afterLoginTo. The back button logs the user
 * out before finishing.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;

public class MobileBindActivity extends BaseActivity implements OnClickListener {

	EditText phoneInput;
	Button clearButton;
	Button nextButton;
	/**
	 * Read from the "afterLoginTo" extra (default 0). This screen only forwards it to the
	 * code-verify screen.
	 */
	int afterLoginTo = 0;

	/**
	 * Set by both the title-bar back button and the system back key.
	 */
	boolean cancelled = false;

	private Button backButton;
	private TextView titleView, tipView;

	ProgressBar progressBar;

	private AppContext appContext;
	int fromType = 0;

	/**
	 * onCreate overwrites this from fromType, so the initializer only matters before onCreate
	 * runs.
	 */
	private String bindType = "24"; // 发送验证码类型

	private Handler handler = new MobileBindHandler(this);

	int state = 0;

	/**
	 * Only the trimmed length is checked, not that the text is digits. For example, "1380013800"
	 * (10 characters) is rejected with a short toast (duration 0), while any 11 characters pass.
	 * The next button is made unclickable before the request so it can't be sent twice.
	 */
	final void submitPhone() {
		String phone = phoneInput.getText().toString().trim();
		if (phone.length() != 11) {
			Toast.makeText(this, "手机号应该是11位数字", 0).show();
			return;
		}
		nextButton.setClickable(false);
		PaymentUtils.showProgress(progressBar);
		PaymentUtils.sendBindCode(appContext, phone, bindType, handler);
	}

	/**
	 * 打开验证码输入界面
	 */
	static void openCodeVerify(MobileBindActivity activity, String sno) {
		Intent intent = new Intent(activity, MobileBindCodeVerifyActivity.class);
		String phone = activity.phoneInput.getText().toString().trim();
		intent.putExtra("fromType", activity.fromType);
		intent.putExtra("phone", phone);
		intent.putExtra("sno", sno);
		intent.putExtra("afterLoginTo", activity.afterLoginTo);
		activity.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The flag is set after super, which has normally finished the activity already; the field
		// is still updated on this object.
		super.onBackPressed();
		cancelled = true;
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden for every click before the view id is dispatched.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
		switch (v.getId()) {
		case R.id.btnBack:
			this.cancelled = true;
			// Unlike the system back key, which only marks the screen cancelled, this button also
			// logs the user out.
			appContext.logout();
			finish();
			break;
		case R.id.etClear:
			phoneInput.setText("");
			clearButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.btnNext:
			submitPhone();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_bind);
		appContext = (AppContext) getApplication();
		backButton = (Button) findViewById(R.id.btnBack);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.lable_title_activity_mobile_bind);
		progressBar = (ProgressBar) findViewById(R.id.commProgressBar);

		backButton.setOnClickListener(MobileBindActivity.this);
		tipView = (TextView) findViewById(R.id.tvTip);
		phoneInput = (EditText) findViewById(R.id.etEditor);
		clearButton = (Button) findViewById(R.id.etClear);
		clearButton.setOnClickListener(MobileBindActivity.this);
		phoneInput.addTextChangedListener(new MobileBindPhoneWatcher(this));
		phoneInput.setOnKeyListener(new MobileBindKeyListener(this));
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(MobileBindActivity.this);

		Intent intent = this.getIntent();
		fromType = intent.getIntExtra("fromType", 0);
		// fromType 1 selects type "23" with the pay tip. Any other value, including the default 0,
		// selects "24" with the code tip.
		if (fromType == 1) {
			bindType = "23";
			tipView.setText(getString(R.string.bind_mobile_for_pay));
		} else {
			bindType = "24";
			tipView.setText(getString(R.string.bind_mobile_for_code));
		}
		afterLoginTo = intent.getIntExtra("afterLoginTo", 0);
	}
}
