/*
 * Runs a recharge that needs an amount, a payment password and an SMS code, checked in that order
 * before one request is sent. onCreate queries the card status and the card balance for the card
 * number stored in AppContext under "user.cardnum". Between those two queries it starts a
 * one-second Timer that runs EcityCountdownTask. Replies to both queries, the SMS request and the
 * recharge all go to the single EcityPaymentHandler. The static helpers change this screen's
 * package-private state from outside: the resend countdown, canResend, the paying lock, and a
 * dialog for accounts with no payment password.
 */
package com.syrilix.okpayment.android.bbb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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

public class BbbPaymentByEcityActivity extends BaseActivity implements OnClickListener {

	AppContext appContext;
	private WindowManager windowManager;
	Display display;

	Button backButton;
	private TextView titleView;

	ProgressBar progressBar;

	FrameLayout loadingLayout;
	private LinearLayout dimLayout;
	private TextView loadingText;

	TextView cardNumberView;
	private TextView tipView;

	EditText amountInput;
	EditText passwordInput;
	private EditText smsCodeInput;
	Button sendCodeButton;

	Button confirmButton;

	private Timer countdownTimer;

	/**
	 * Nothing in this file assigns balance, so it stays 0 until it is set from outside; at 0,
	 * every positive amount fails the check in onClick.
	 */
	double balance = 0;
	private String remark = "";
	String extraInfo = "";

	boolean canResend = true;
	/**
	 * Seconds left in the resend countdown; startCountdown resets it to 60.
	 */
	int countdownSeconds = 60;

	boolean paying = false;

	int fromType = 0;

	Handler paymentHandler = new EcityPaymentHandler(this);

	/**
	 * Created with the field, so each activity instance gets its own task; a TimerTask can be
	 * scheduled only once, and onCreate schedules it once.
	 */
	private TimerTask countdownTask = new EcityCountdownTask(this);

	boolean pendingFlag = false;

	// # 提示用户账户未设置支付密码
	static void showNoPasswordDialog(BbbPaymentByEcityActivity activity) {
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// Not cancelable, so the back key cannot close the dialog; only the confirm button,
		// through EcityDialogDismissListener, is left to dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// The custom layout is set after show() because AlertDialog installs its own content when
		// it is first shown and would replace a layout set earlier.
		window.setContentView(R.layout.app_alert_dialog);
		if (activity.display != null) {
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			// Narrows the dialog to the screen width minus 60 pixels, so a 720-pixel-wide display
			// gives 660.
			attributes.width = activity.display.getWidth() - 60;
			dialog.getWindow().setAttributes(attributes);
		}
		TextView dialogTitle = (TextView) window.findViewById(R.id.app_alert_dialog_title);
		TextView dialogMessage = (TextView) window.findViewById(R.id.app_alert_dialog_message);
		dialogTitle.setText("提示");
		dialogMessage.setText("检测到您的E城通账户没有设置密码，请登录到示例商城网站设置密码");
		Button okButton = (Button) window.findViewById(R.id.app_alert_dialog_confirm_btn);
		okButton.setText("我知道了");
		okButton.setOnClickListener(new EcityDialogDismissListener(activity, dialog));
		((Button) window.findViewById(R.id.app_alert_dialog_cancel_btn)).setVisibility(View.GONE);
	}

	static void enableResend(BbbPaymentByEcityActivity activity) {
		// Only flips the flag; the button's enabled state is left to the caller.
		activity.canResend = true;
	}

	// # 重新开始倒计时并禁用获取验证码按钮
	static void startCountdown(BbbPaymentByEcityActivity activity) {
		// This touches sendCodeButton, so it must be called on the UI thread and not from the
		// Timer thread that runs countdownTask.
		activity.countdownSeconds = 60;
		activity.canResend = false;
		activity.sendCodeButton.setEnabled(false);
	}

	static void endPaying(BbbPaymentByEcityActivity activity) {
		activity.paying = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// # 后退按钮
		case R.id.app_top_1_back_btn:
			if (!paying) {
				this.finish();
			}
			break;
		// # 下一步
		case R.id.payment_ecity_impose_confirm_btn:
			// Unlike BbbMemberRechargeActivity, this text is not trimmed; Double.parseDouble
			// ignores surrounding spaces, so " 5" passes the checks and is sent with its space.
			String moneyValue = amountInput.getText().toString();
			if (StringUtils.isEmpty(moneyValue)) {
				Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Text that is not a number is rejected; the check against balance lets an amount
				// equal to the balance through.
				double money;
				try {
					money = Double.parseDouble(moneyValue);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
					return;
				}
				if (balance < money) {
					Toast.makeText(this, "充值金额不能大于当前卡余额", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// Each check returns with its toast on the first failure, before anything is locked.
			String password = passwordInput.getText().toString().trim();
			if (StringUtils.isEmpty(password)) {
				Toast.makeText(this, "支付密码不能为空", Toast.LENGTH_LONG).show();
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
			// The SMS code and payment password take the same positions that
			// BbbMemberRechargeActivity fills with its auth code and password.
			AccountService.recharge(appContext, cardNumber, "25", moneyValue, smsCode, password, extraInfo, "", paymentHandler);
			break;
		// # 获取验证码
		case R.id.ecity_change_sms_get_code_btn:
			// Disabled at once so repeated taps cannot send several SMS requests; nothing in this
			// method enables it again.
			sendCodeButton.setEnabled(false);
			sendCodeButton.setText("获取中");
			cardNumber = appContext.getProperty("user.cardnum");
			AccountService.showProgress(progressBar);
			AccountService.requestSmsCode(appContext, cardNumber, "02", paymentHandler);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_ecity_impose_confirm);

		appContext = (AppContext) getApplication();
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();

		backButton = (Button) this.findViewById(R.id.app_top_1_back_btn);
		titleView = (TextView) this.findViewById(R.id.app_top_1_title_tv);
		titleView.setText("E城通充值");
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

		confirmButton = (Button) this.findViewById(R.id.payment_ecity_impose_confirm_btn);
		confirmButton.setOnClickListener(this);
		confirmButton.setEnabled(true);
		tipView = (TextView) this.findViewById(R.id.payemtn_ecity_card_tip);

		amountInput = (EditText) this.findViewById(R.id.ecity_add_value_amount);
		amountInput.addTextChangedListener(new EcityTextWatcher(this));
		passwordInput = (EditText) this.findViewById(R.id.ecity_add_value_password);

		smsCodeInput = (EditText) this.findViewById(R.id.ecity_add_value_sms_code);
		sendCodeButton = (Button) this.findViewById(R.id.ecity_change_sms_get_code_btn);
		sendCodeButton.setBackgroundResource(R.drawable.graybutton);
		cardNumberView = (TextView) this.findViewById(R.id.ecity_add_value_card_number);
		sendCodeButton.setOnClickListener(this);

		// # 获取Intent中的参数
		Intent args = getIntent();
		fromType = args.getIntExtra("fromType", 0);

		// The progress bar is shown once here for the two queries that follow; the card number is
		// read from AppContext again before each request.
		AccountService.showProgress(progressBar);
		String cardNumber = appContext.getProperty("user.cardnum");
		AccountService.queryCardStatus(appContext, cardNumber, paymentHandler);
		// # 启动一个定时Task
		countdownTimer = new Timer(true);
		// Daemon timer: the first run comes one second after onCreate, then one run every second
		// until onDestroy cancels it.
		countdownTimer.schedule(countdownTask, 1000, 1000);

		cardNumber = appContext.getProperty("user.cardnum");
		AccountService.queryCardBalance(appContext, cardNumber, paymentHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The task was built with this activity, so cancelling timer and task here stops ticks
		// against a destroyed screen.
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
