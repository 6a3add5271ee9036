/*
 * Logs in with a phone number and an SMS code. The send-code button validates the phone and starts
 * a SendSmsCodeThread, while login checks both fields and starts a MobileCodeLoginThread; both
 * threads get this activity's handler. A daemon Timer drives PhoneLoginCountdownTask every second,
 * and resetCountdown and enableResend change the send-button state. After a successful login,
 * openAfterLogin maps afterLoginTo (1 to 17) to a target screen, then closes AccountLoginActivity
 * and this screen. Start and stop are reported to EasyTracker analytics.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.ActivityStack;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.bbb.BbbHistoryOrderActivity;
import com.syrilix.okpayment.android.bbb.BbbPaymentByMbcActivity;
import com.syrilix.okpayment.android.bbb.BbbSpDetailActivity;
import com.syrilix.okpayment.android.bbb.BbbbAccountInfoActivity;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号验证码登录界面.
 */
public class MobilePhoneLoginActivity extends BaseActivity implements
		OnClickListener {

	AppContext appContext;
	private Button backButton;
	Button switchButton;
	private TextView titleView;
	EditText phoneInput;
	private EditText codeInput;
	Button sendCodeButton;
	FrameLayout progressLayout;
	private LinearLayout overlayLayout;
	Button loginButton;
	private TextView loadingText;
	/**
	 * Starts true. resetCountdown clears it and enableResend sets it again.
	 */
	boolean canResend = true;
	int countdown = 60;
	ProgressBar progressBar;
	private Timer countdownTimer;
	int afterLoginTo = 0;
	/**
	 * Set by the close button and by the hardware back key in onKeyDown.
	 */
	boolean exitRequested = false;

	/**
	 * Activity's Handler
	 */
	Handler handler = new PhoneLoginHandler(this);

	int state = 0;

	private TimerTask countdownTask = new PhoneLoginCountdownTask(this);

	/**
	 * Perform login, change UI
	 */
	final void login() {
		String phone = phoneInput.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号码", 0).show();
			return;
		}
		String code = codeInput.getText().toString().trim();
		if (StringUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入手机验证码", 0).show();
			return;
		}
		progressLayout.setVisibility(View.VISIBLE);
		switchButton.setVisibility(View.GONE);
		PaymentUtils.showProgress(progressBar);
		loginButton.setClickable(false);
		new MobileCodeLoginThread(this.appContext, phone, code, this.handler)
				.start();
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param v
	 */
	static void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	static void enableResend(MobilePhoneLoginActivity activity) {
		activity.canResend = true;
	}

	/**
	 * Restarts the countdown at 60 and disables sending, both through the flag and the button
	 * itself.
	 */
	static void resetCountdown(MobilePhoneLoginActivity activity) {
		activity.countdown = 60;
		activity.canResend = false;
		activity.sendCodeButton.setEnabled(false);
	}

	/**
	 * 登录成功后打开登录前要去的界面
	 */
	static void openAfterLogin(MobilePhoneLoginActivity activity) {
		// Any account-login screen is closed before the target opens, so back does not return into
		// the login flow.
		ActivityStack.getInstance();
		// AccountLoginActivity is closed before any target opens.
		ActivityStack.finishActivity(AccountLoginActivity.class);
		// Cases 16 and 17 both open BbbHistoryOrderActivity, and case 7 adds fromLogin=true. A
		// value of 0 (the default) or one outside 1 to 17 opens nothing, so the activity just
		// finishes below.
		switch (activity.afterLoginTo) {
		case 1:
			activity.startActivity(new Intent(activity, MembercardDetailActivity.class));
			break;
		case 2:
			activity.startActivity(new Intent(activity, ECityDetailActivity.class));
			break;
		case 3:
			activity.startActivity(new Intent(activity, PaymentHomeActivity.class));
			break;
		case 4:
			activity.startActivity(new Intent(activity, MobilephoneRechargeDetailActivity.class));
			break;
		case 5:
			activity.startActivity(new Intent(activity, FzxhDetailActivity.class));
			break;
		case 6:
			activity.startActivity(new Intent(activity, PointcardToMActivity.class));
			break;
		case 7:
			Intent intent = new Intent(activity, PointcardDetailActivity.class);
			intent.putExtra("fromLogin", true);
			activity.startActivity(intent);
			break;
		case 8:
			activity.startActivity(new Intent(activity, PTMTransactionActivity.class));
			break;
		case 9:
			activity.startActivity(new Intent(activity, PublicUtilitiesRechargeDetailActivity.class));
			break;
		case 10:
			activity.startActivity(new Intent(activity, CzjfHistoryActivity.class));
			break;
		case 11:
			activity.startActivity(new Intent(activity, PointcarTEnsureActivity.class));
			break;
		case 12:
			activity.startActivity(new Intent(activity, MemberTEnsureActivity.class));
			break;
		case 13:
			activity.startActivity(new Intent(activity, BbbbAccountInfoActivity.class));
			break;
		case 14:
			activity.startActivity(new Intent(activity, BbbPaymentByMbcActivity.class));
			break;
		case 15:
			activity.startActivity(new Intent(activity, BbbSpDetailActivity.class));
			break;
		case 16:
			activity.startActivity(new Intent(activity, BbbHistoryOrderActivity.class));
			break;
		case 17:
			activity.startActivity(new Intent(activity, BbbHistoryOrderActivity.class));
			break;
		}
		ActivityStack.getInstance();
		ActivityStack.finishActivity(activity);
		// Called after the finish request, so the open/close animation applies to leaving this
		// screen.
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, including the overlay, which has no case below and so only hides
		// the keyboard.
		hideKeyboard(v);
		switch (v.getId()) {
		case R.id.commLogButton:
			login();
			break;
		case R.id.btnBack:
			exitRequested = true;
			ActivityStack.getInstance();
			// The close button also closes the account-login screen, so the whole login flow is
			// left at once.
			ActivityStack.finishActivity(AccountLoginActivity.class);
			finish();
			overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
			break;
		case R.id.btnToggle:
			// When isLoggedIn is true, this opens AccountLoginActivity and forwards afterLoginTo;
			// otherwise it only finishes this screen.
			if (this.appContext.isLoggedIn()) {
				Intent intent = new Intent(this, AccountLoginActivity.class);
				intent.putExtra("afterLoginTo", afterLoginTo);
				startActivity(intent);
			} else {
				finish();
			}
			break;
		case R.id.btnSendCode:
			String phone = phoneInput.getText().toString().trim();
			// An empty phone and a badly formatted phone each show their own short toast and
			// return without sending.
			if (StringUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号码", 0).show();
				return;
			} else if (!StringUtils.isMobileNumber(phone)) {
				Toast.makeText(this, "手机号码格式错误", 0).show();
				return;
			}
			// The button is disabled and relabelled "获取中" before the request, and focus moves to
			// the code field ready for entry.
			sendCodeButton.setEnabled(false);
			sendCodeButton.setText("获取中");
			codeInput.requestFocus();
			switchButton.setVisibility(View.GONE);

			PaymentUtils.showProgress(progressBar);
			new SendSmsCodeThread(appContext, phone, handler).start();
			break;
		case R.id.commRegButton:
			Intent i = new Intent(MobilePhoneLoginActivity.this,
					MobileBindActivity.class);
			// fromType 1 makes MobileBindActivity use request type "23" and the pay tip.
			i.putExtra("fromType", 1);
			MobilePhoneLoginActivity.this.startActivity(i);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_login);
		appContext = (AppContext) getApplication();
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(MobilePhoneLoginActivity.this);
		backButton.setBackgroundResource(R.drawable.btn_close);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("手机登录");
		progressBar = (ProgressBar) findViewById(R.id.commProgressBar);
		switchButton = (Button) findViewById(R.id.btnToggle);
		switchButton.setVisibility(View.VISIBLE);
		switchButton.setOnClickListener(MobilePhoneLoginActivity.this);
		progressLayout = (FrameLayout) findViewById(R.id.commHiddenLayout);
		overlayLayout = (LinearLayout) findViewById(R.id.commOverlay);
		// Drawable alpha runs from 0 to 255, so 30 leaves the overlay background mostly
		// transparent.
		overlayLayout.getBackground().setAlpha(30);
		overlayLayout.setOnClickListener(MobilePhoneLoginActivity.this);
		loadingText = (TextView) findViewById(R.id.commLoadingText);
		loadingText.setText("登录中");
		phoneInput = (EditText) findViewById(R.id.etPhone);
		codeInput = (EditText) findViewById(R.id.et2Editor);
		sendCodeButton = (Button) findViewById(R.id.btnSendCode);
		sendCodeButton.setOnClickListener(MobilePhoneLoginActivity.this);
		loginButton = (Button) findViewById(R.id.commLogButton);
		loginButton.setOnClickListener(MobilePhoneLoginActivity.this);
		codeInput.setOnKeyListener(new PhoneLoginKeyListener(MobilePhoneLoginActivity.this));

		Intent intent = this.getIntent();
		afterLoginTo = intent.getIntExtra("afterLoginTo", 0);

		// A phone saved under "lastcache_login_mobilephone" is filled in, and focus jumps to the
		// code field.
		String lastPhone = appContext.getPreference("lastcache_login_mobilephone");
		if (!StringUtils.isEmpty(lastPhone)) {
			phoneInput.setText(lastPhone);
			codeInput.requestFocus();
		}

		countdownTimer = new Timer(true);
		// The first tick comes after 1000 ms, then one every second, on a daemon timer thread.
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are cancelled and nulled so no tick reaches the activity after it is destroyed.
		if (null != countdownTimer) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (null != countdownTask) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only marks the exit; super's result is returned, so the default back handling still
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitRequested = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to analytics
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
