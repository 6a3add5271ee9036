/*
 * Takes the SMS code for the phone chosen on MobileBindActivity and submits it. Phone, sno,
 * fromType and afterLoginTo arrive as intent extras. On submit, fromType 1 starts a
 * VerifyMobileBindThread; any other value starts a BindCardMobileThread using the card number
 * stored in preferences. Both threads get this activity's handler. A daemon Timer runs
 * CodeVerifyCountdownTask every second from onCreate until onDestroy cancels it. The static
 * helpers change the countdown, verified flag and navigation on behalf of the handler and task
 * classes.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.ActivityStack;
import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号验证码验证Activity.
 */
public class MobileBindCodeVerifyActivity extends BaseActivity implements
		OnClickListener {

	Button backButton;
	Button clearButton;
	Button submitButton;
	private TextView titleView;
	private TextView phoneView;
	private EditText codeInput;
	TextView hintView;
	TextView resendView;
	/**
	 * Created in onCreate and cancelled in onDestroy. The TimerTask field is built with the object
	 * and, being a TimerTask, can be scheduled only once.
	 */
	private Timer countdownTimer;
	ProgressBar progressBar;

	AppContext appContext;

	/**
	 * Set true by setVerified and cleared again by resetCountdown.
	 */
	boolean verified = false;
	private String phone = "";
	private String sno = "";
	int afterLoginTo = 0;

	/**
	 * Starts at 60, and resetCountdown puts it back to 60.
	 */
	int countdown = 60;
	private int fromType = 0;

	Handler handler = new CodeVerifyHandler(this);
	private TimerTask countdownTask = new CodeVerifyCountdownTask(this);

	int state = 0;

	/**
	 * Only checks that the code is non-empty. An empty code shows a short "验证码错误" toast and
	 * nothing is sent. In both branches the progress bar appears and the submit and back buttons
	 * are locked before the thread starts, so the code can't be resent or the screen left
	 * mid-request.
	 */
	final void verifyCode() {
		String code = codeInput.getText().toString().trim();
		if (StringUtils.isEmpty(code)) {
			Toast.makeText(this, "验证码错误", 0).show();
			return;
		}

		if (fromType == 1) {
			PaymentUtils.showProgress(progressBar);
			submitButton.setClickable(false);
			backButton.setClickable(false);
			new VerifyMobileBindThread(this.appContext, this.phone, code,
					this.sno, this.handler).start();
		} else {
			PaymentUtils.showProgress(progressBar);
			// The card number comes from the "user.cardnum" preference, not from the intent.
			String cardNum = this.appContext.getPreference("user.cardnum");
			submitButton.setClickable(false);
			backButton.setClickable(false);
			new BindCardMobileThread(this.appContext, cardNum, this.phone,
					code, this.sno, this.handler).start();
		}
	}

	static void setVerified(MobileBindCodeVerifyActivity activity) {
		activity.verified = true;
	}

	/**
	 * 绑定成功后打开登录前要去的界面
	 */
	static void openAfterBind(MobileBindCodeVerifyActivity activity) {
		switch (activity.afterLoginTo) {
		case 1:
			activity.startActivity(new Intent(activity,
					MembercardDetailActivity.class));
			ActivityStack.getInstance();
			ActivityStack.finishActivity(MobileBindActivity.class);
			ActivityStack.getInstance();
			ActivityStack.finishActivity(LoginActivity.class);
			break;
		case 2:
			activity.startActivity(new Intent(activity,
					ECityDetailActivity.class));
			ActivityStack.getInstance();
			ActivityStack.finishActivity(MobileBindActivity.class);
			ActivityStack.getInstance();
			ActivityStack.finishActivity(LoginActivity.class);
			break;
		}
		ActivityStack.getInstance();
		ActivityStack.finishActivity(activity);
	}

	static void showBindSuccess(MobileBindCodeVerifyActivity activity) {
		// Toast duration 1 is the long duration. Only the bind screen and this one are closed, and
		// no new screen is opened.
		Toast.makeText(activity, "绑定成功!请重新登录", 1).show();
		ActivityStack.getInstance();
		ActivityStack.finishActivity(MobileBindActivity.class);
		ActivityStack.getInstance();
		ActivityStack.finishActivity(activity);
	}

	/**
	 * Restarts the countdown at 60, clears verified and disables the resend link.
	 */
	static void resetCountdown(MobileBindCodeVerifyActivity activity) {
		activity.countdown = 60;
		activity.verified = false;
		activity.resendView.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
		switch (v.getId()) {
		case R.id.commNextStepButton:
			verifyCode();
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.etCodeClear:
			codeInput.setText("");
			clearButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.tvSendCode:
			PaymentUtils.showProgress(progressBar);
			// Uses the same type rule as MobileBindActivity: fromType 1 gives "23", anything else
			// "24". The phone is the one passed in the extras.
			String type = fromType == 1 ? "23" : "24";
			PaymentUtils
					.sendBindCode(appContext, this.phone, type, this.handler);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_bind_code_verify);
		appContext = (AppContext) getApplication();
		backButton = (Button) findViewById(R.id.btnBack);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.lable_inputsmscode);
		progressBar = (ProgressBar) findViewById(R.id.commProgressBar);

		backButton.setOnClickListener(MobileBindCodeVerifyActivity.this);
		phoneView = (TextView) findViewById(R.id.tvPhone);
		codeInput = (EditText) findViewById(R.id.etCode);
		clearButton = (Button) findViewById(R.id.etCodeClear);
		clearButton.setOnClickListener(MobileBindCodeVerifyActivity.this);
		codeInput
				.addTextChangedListener(new CodeVerifyCodeWatcher(MobileBindCodeVerifyActivity.this));
		codeInput.setOnKeyListener(new CodeVerifyKeyListener(MobileBindCodeVerifyActivity.this));
		hintView = (TextView) findViewById(R.id.tvHint);
		resendView = (TextView) findViewById(R.id.tvSendCode);
		// The resend link starts disabled, before the countdown task has run.
		resendView.setEnabled(false);
		resendView.setOnClickListener(this);
		SpannableString spanStr = new SpannableString("重新发送");
		// The span covers characters 0 to 4, the whole four-character text, so the label is drawn
		// as a link. The click itself goes through onClick via the listener set above.
		spanStr.setSpan(new URLSpan("href(\"#\")"), 0, 4,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		resendView.setText(spanStr);
		submitButton = (Button) findViewById(R.id.commNextStepButton);
		submitButton.setOnClickListener(MobileBindCodeVerifyActivity.this);

		Intent intent = this.getIntent();
		fromType = intent.getIntExtra("fromType", 0);
		// getStringExtra returns null when an extra is absent, so phone and sno may be null here.
		phone = intent.getStringExtra("phone");
		sno = intent.getStringExtra("sno");

		phoneView.setText(phone);
		afterLoginTo = intent.getIntExtra("afterLoginTo", 0);
		countdownTimer = new Timer(true);
		// The first tick comes after 1000 ms, then one every 1000 ms. The true argument makes the
		// timer thread a daemon, so it does not keep the process alive.
		countdownTimer.schedule(countdownTask, 1000, 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling and nulling both the timer and the task stops ticks from reaching the
		// activity after it is destroyed. The null checks let this run even if onCreate never
		// created the timer.
		if (null != countdownTimer) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (null != countdownTask) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}
}
