/*
 * Recharges from a linked member card: the amount, card password and SMS code are checked and then
 * sent in one recharge request. onCreate asks for the bound cards and starts a one-second Timer
 * that runs MbcCountdownTask. The bound-card query, the SMS request and the recharge all reply
 * through one MbcPaymentHandler. The static helpers change this screen's package-private state
 * from outside: the 60-second resend countdown, canResend and the paying lock. Every click first
 * hides the soft keyboard.
 */
package com.syrilix.okpayment.android.bbb;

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
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.ui.AccountService;
import com.syrilix.okpayment.android.ui.BaseActivity;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

public class BbbPaymentByMbcActivity extends BaseActivity implements OnClickListener {

	AppContext appContext;

	Button backButton;
	private TextView titleView;

	ProgressBar progressBar;

	FrameLayout loadingLayout;
	private LinearLayout dimLayout;
	private TextView loadingText;

	TextView hintView;
	EditText amountInput;
	private EditText cardPasswordInput;
	Button getCodeButton;
	private EditText smsCodeInput;
	TextView statusView;

	Button confirmButton;

	private Timer countdownTimer;

	/**
	 * Nothing in this file assigns balance; at its initial 0, every positive amount fails the
	 * check in onClick.
	 */
	double balance = 0;

	int fromType = 0;
	String extraInfo = "";

	boolean canResend = true;
	int countdownSeconds = 60;

	boolean paying = false;

	Handler paymentHandler = new MbcPaymentHandler(this);

	private TimerTask countdownTask = new MbcCountdownTask(this);

	boolean pendingFlag = false;

	private InputMethodManager inputMethodManager;

	// # 重新开始倒计时并禁用获取验证码按钮
	static void startCountdown(BbbPaymentByMbcActivity activity) {
		activity.countdownSeconds = 60;
		activity.canResend = false;
		// This touches getCodeButton, so it must be called on the UI thread and not from the Timer
		// thread that runs countdownTask.
		activity.getCodeButton.setEnabled(false);
	}

	static void endPaying(BbbPaymentByMbcActivity activity) {
		activity.paying = false;
	}

	static void enableResend(BbbPaymentByMbcActivity activity) {
		activity.canResend = true;
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so the keyboard closes on every click, including taps on the dim
		// overlay that reach the default branch.
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		switch (v.getId()) {
		// # 后退按钮
		case R.id.app_top_1_back_btn:
			if (!paying) {
				this.finish();
			}
			break;
		// # 下一步
		case R.id.member_recharge_confirm_btn:
			String moneyValue = amountInput.getText().toString();
			if (StringUtils.isEmpty(moneyValue)) {
				Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Text that is not a number is rejected with a toast; an amount equal to
				// the balance passes.
				double money;
				try {
					money = Double.parseDouble(moneyValue);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "充值金额格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				if (balance < money) {
					Toast.makeText(this, "充值金额不能大于当前卡余额", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// The checks run in the order amount, card password, SMS code; the first failure
			// returns before the screen is locked.
			String cardPassword = cardPasswordInput.getText().toString().trim();
			if (StringUtils.isEmpty(cardPassword)) {
				Toast.makeText(this, "会员卡密码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			String smsCode = smsCodeInput.getText().toString().trim();
			if (StringUtils.isEmpty(smsCode)) {
				Toast.makeText(this, "手机短信验证码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			loadingLayout.setVisibility(View.VISIBLE);
			AccountService.showProgress(progressBar);
			confirmButton.setClickable(false);
			backButton.setClickable(false);
			paying = true;

			String cardNumber = appContext.getProperty("user.cardnum");
			// Uses the same code "01" as BbbMemberRechargeActivity, but the card number comes from
			// AppContext's "user.cardnum", and the third-from-last argument carries extraInfo.
			AccountService.recharge(appContext, cardNumber, "01", moneyValue, smsCode, cardPassword, extraInfo, "", paymentHandler);
			break;
		// # 获取验证码
		case R.id.pay_by_mbc_get_code_btn:
			// Disabled immediately so repeated taps send one request; nothing in this method
			// enables it again.
			getCodeButton.setEnabled(false);
			getCodeButton.setText("获取中");
			cardNumber = appContext.getProperty("user.cardnum");
			AccountService.showProgress(progressBar);
			// Requests with "01", where BbbPaymentByEcityActivity requests its code with "02".
			AccountService.requestSmsCode(appContext, cardNumber, "01", paymentHandler);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_payment_mbc);

		appContext = (AppContext) getApplication();

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		backButton = (Button) this.findViewById(R.id.app_top_1_back_btn);
		titleView = (TextView) this.findViewById(R.id.app_top_1_title_tv);
		titleView.setText("关联会员卡充值");
		titleView.requestFocus();
		titleView.setFocusableInTouchMode(true);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.app_top_1_progress_bar);

		loadingLayout = (FrameLayout) this.findViewById(R.id.app_loading_layout);
		dimLayout = (LinearLayout) this.findViewById(R.id.app_dim_layout);
		dimLayout.getBackground().setAlpha(30);
		dimLayout.setOnClickListener(this);
		loadingText = (TextView) this.findViewById(R.id.app_loading_text);
		loadingText.setText("请稍等");

		hintView = (TextView) this.findViewById(R.id.pay_by_mbc_hint_txt);

		confirmButton = (Button) this.findViewById(R.id.member_recharge_confirm_btn);
		confirmButton.setOnClickListener(this);
		amountInput = (EditText) this.findViewById(R.id.pay_by_mbc_amount);
		getCodeButton = (Button) this.findViewById(R.id.pay_by_mbc_get_code_btn);
		getCodeButton.setBackgroundResource(R.drawable.graybutton);
		getCodeButton.setOnClickListener(this);
		// The card password field is bound to the view id pay_by_mbc_balance.
		cardPasswordInput = (EditText) this.findViewById(R.id.pay_by_mbc_balance);

		amountInput.addTextChangedListener(new MbcTextWatcher(this));
		smsCodeInput = (EditText) this.findViewById(R.id.pay_by_mbc_sms_code);
		statusView = (TextView) this.findViewById(R.id.unbind_card_login_get_card_number);

		// # 获取Intent中的参数
		Intent args = getIntent();
		fromType = args.getIntExtra("fromType", 0);

		AccountService.showProgress(progressBar);
		String cardNumber = "";
		// Passes an empty card number, two empty strings and 0; the reply goes to paymentHandler
		// like every other request on this screen.
		AccountService.queryBoundCards(appContext, cardNumber, "", "", 0, paymentHandler);
		// # 启动一个定时Task
		countdownTimer = new Timer(true);
		// The first tick comes one second after onCreate, then one tick every second until
		// onDestroy cancels the timer.
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The task was built with this activity, so cancelling timer and task stops ticks once the
		// screen is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && paying) {
			// # 支付中就屏蔽后退按钮
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	   @Override
		protected void onStart()
		{
			super.onStart();
			EasyTracker.getInstance().activityStart(this);
		}
		
		@Override
		protected void onStop() 
		{
			super.onStop();
			EasyTracker.getInstance().activityStop(this);
		}
}
