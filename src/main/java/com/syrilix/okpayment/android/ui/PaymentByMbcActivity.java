/*
 * Pays one order from a member card in one of two modes set by the "fromType" extra. With 10, the
 * default, the bound card is looked up through PaymentUtils.queryBoundCard and the user types a
 * password and SMS code; with 11 the card number, auth code, password and balance arrive as intent
 * extras and the amount field is prefilled. In both modes the pay button checks the amount against
 * cardBalance, locks the screen and calls PaymentUtils.pay with type "01", reporting to
 * MbcPaymentHandler. MbcCountdownTask runs every second from onCreate until onDestroy, and both
 * helpers are given this activity.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.mr.utils.MoneyUtils;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * MBC 支付
 */

public class PaymentByMbcActivity extends BaseActivity implements
		View.OnClickListener {
	// 页面上各view
	// 收键盘
	private InputMethodManager inputMethodManager;
	AppContext appContext;
	Button backButton;
	private TextView titleView;
	ProgressBar progressBar;
	FrameLayout loadingLayout;
	private LinearLayout maskLayout;// 透明层
	private TextView statusView;
	TextView cardInfoView;
	TextView balanceView;
	private TextView amountView;
	Button payButton;
	EditText amountInput;
	Button getCodeButton;
	private EditText passwordInput;
	private EditText smsCodeInput;

	private RelativeLayout bindCardLayout;
	private ImageView cardIconView;
	private RelativeLayout secondCardLayout;
	private ImageView secondCardIconView;

	// 从非绑定会员卡界面传来的值
	private String cardNumber;
	/**
	 * In mode 11, sent as the SMS code argument of pay.
	 */
	private String authCode;
	/**
	 * In mode 11, sent as the password; onClick has a local of the same name, so there the field
	 * is read as this.payPassword.
	 */
	private String payPassword;
	/**
	 * 10 means bound card and 11 came from the unbound-card path; any other value skips both
	 * branches in onClick and sends empty password, code, card and transaction type.
	 */
	private int fromType = 10;

	private String orderId = "";// 订单ID
	private String dptFlag = "";// 服务标志
	double payMoney = 0.0;
	/**
	 * The pay check rejects amounts above it; in mode 11 it is copied from availableBalance.
	 */
	double cardBalance = 0.0;
	/**
	 * Read from "jdkye" only in mode 11.
	 */
	private double availableBalance = 0.0;
	String extraInfo = "";// 备注
	boolean canGetCode = true;
	int countdownSeconds = 60;
	boolean paying = false;

	// 倒数
	private Timer countdownTimer;
	/**
	 * Receives the replies of the SMS-code, bound-card and pay requests.
	 */
	Handler handler = new MbcPaymentHandler(this);
	private TimerTask countdownTask = new MbcCountdownTask(this);
	boolean smsCodeSent = false;

	/**
	 * Resets the counter and blocks new code requests; the timer itself has been running since
	 * onCreate.
	 */
	void startCountdown() {
		countdownSeconds = 60;
		canGetCode = false;
		getCodeButton.setEnabled(false);
	}

	void enableGetCode() {
		canGetCode = true;
	}

	void clearPaying() {
		paying = false;
	}

	@Override
	public void onClick(View view) {
		// Runs for every click, including back and the mask, before the switch.
		if (this.inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					0); // 隐藏键盘
		}

		switch (view.getId()) {
		case R.id.payment_back_button:
			finish();
			break;
		// Same id that onCreate uses to find getCodeButton, so this is the get-code tap; it sends
		// code type "01".
		case 2131558507:
			getCodeButton.setEnabled(false);
			getCodeButton.setText("获取中");
			String cardNo = appContext.getProperty("user.cardnum");
			PaymentUtils.showProgress(progressBar);
			PaymentUtils.requestSmsCode(appContext, cardNo, "01", handler);
			break;
		case R.id.pointcard_paybutton:
			// 校验金额是否为空、是否大于账户余额
			String amountString = amountInput.getText().toString();
			if (StringUtils.isEmpty(amountString)) {
				Toast.makeText(this, "支付金额不能为空", Toast.LENGTH_SHORT).show();
				break;
			}

			double useAmount;
			try {
				useAmount = Double.parseDouble(amountString);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "支付金额格式不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			// An amount equal to cardBalance passes; one cent more is rejected.
			if (cardBalance < useAmount) {
				Toast.makeText(this, "支付金额不能大于当前卡余额",
						Toast.LENGTH_LONG).show();
				break;
			}
			// 提交给后台的信息
			String payPassword = "";
			String smsCode = "";
			String oriCardNo = "";
			String transType = "";
			// kh is always the stored card number, while oriCardNo is the card paid from: kh
			// itself in mode 10, the intent's card in mode 11.
			String kh = appContext.getProperty("user.cardnum");
			if (fromType == 10) {// 绑定卡支付
				payPassword = passwordInput.getText().toString().trim();
				if (StringUtils.isEmpty(payPassword)) {
					Toast.makeText(this, "支付密码不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				smsCode = smsCodeInput.getText().toString().trim();
				if (StringUtils.isEmpty(smsCode)) {
					Toast.makeText(this, "手机短信验证码不能为空",
							Toast.LENGTH_LONG).show();
					break;
				}
				oriCardNo = kh;

			} else if (fromType == 11) {// 从未绑定卡过来
				// Mode 11 reads nothing from the password or code fields; the values come from the
				// launching intent.
				oriCardNo = cardNumber;
				smsCode = authCode;
				payPassword = this.payPassword;
				transType = "01";
			}

			// Same lock as the Ecity screen: overlay, progress bar and unclickable buttons, then
			// paying so the back key is swallowed.
			loadingLayout.setVisibility(View.VISIBLE);

			{ // 锁定
				PaymentUtils.showProgress(progressBar);
				payButton.setClickable(false);
				backButton.setClickable(false);
			}
			paying = true;
			// The amount goes as typed text; transType is "01" only in mode 11 and empty
			// otherwise.
			PaymentUtils.pay(appContext, orderId, dptFlag, kh, oriCardNo,
					"01", amountString, smsCode, payPassword, extraInfo, transType,
					handler);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_payment_mbc);

		appContext = (AppContext) getApplication();

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 处理界面
		backButton = (Button) findViewById(R.id.payment_back_button);
		titleView = (TextView) findViewById(R.id.payment_title_textview);
		titleView.requestFocus();
		titleView.setFocusableInTouchMode(true);
		backButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.payment_progressBar);
		loadingLayout = (FrameLayout) findViewById(R.id.payment_frame);
		maskLayout = (LinearLayout) findViewById(R.id.LinearPaymentCode);

		maskLayout.getBackground().setAlpha(30);// 0~255透明度值

		maskLayout.setOnClickListener(this);

		statusView = (TextView) findViewById(R.id.PaymentLoadingStatus);
		statusView.setText("请求支付中");

		cardInfoView = (TextView) findViewById(R.id.payment_bank_num);
		balanceView = (TextView) findViewById(2131558501);
		payButton = (Button) findViewById(R.id.pointcard_paybutton);
		payButton.setOnClickListener(this);
		payButton.setEnabled(true);

		amountView = (TextView) findViewById(2131558759);
		amountInput = (EditText) findViewById(2131558642);
		getCodeButton = (Button) findViewById(2131558507);
		getCodeButton.setBackgroundResource(R.drawable.aj_get_captcha);
		getCodeButton.setOnClickListener(this);
		passwordInput = (EditText) findViewById(2131558504);
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Unlike the Ecity screen this check runs in onTextChanged; with a balance below
				// the amount due, only a non-empty entry above zero enables paying.
				if (cardBalance < payMoney) {// 卡内余额小于付款金额
					if (!StringUtils.isEmpty(s.toString())
							&& MoneyUtils.parseDouble(s.toString()) > 0) {
						payButton.setEnabled(true);
					} else {
						payButton.setEnabled(false);
					}

				}

			}
		});
		smsCodeInput = (EditText) findViewById(2131558506);

		bindCardLayout = (RelativeLayout) findViewById(R.id.payment_card_custom);
		cardIconView = (ImageView) findViewById(R.id.payment_card_icon);
		secondCardLayout = (RelativeLayout) findViewById(R.id.payment_second_card_custom);
		secondCardIconView = (ImageView) findViewById(R.id.payment_second_card_icon);

		Intent intent = this.getIntent();
		fromType = intent.getIntExtra("fromType", 10);
		orderId = intent.getStringExtra("orderid");
		dptFlag = intent.getStringExtra("dptflag");
		payMoney = intent.getDoubleExtra("should_pay_money", 0.0);

		// In mode 11 both card rows are hidden and the card number and balance come from the
		// intent instead.
		if (fromType == 11) {// 未绑定卡过来
			{
				titleView.setText("会员卡支付");
				bindCardLayout.setVisibility(View.GONE);
				cardIconView.setVisibility(View.GONE);
			}

			// 设置默认支付金额为余额和支付金额最小值
			secondCardLayout.setVisibility(View.GONE);
			secondCardIconView.setVisibility(View.GONE);
			this.cardNumber = intent.getStringExtra("carnumber");
			this.authCode = intent.getStringExtra("authCode");
			this.payPassword = intent.getStringExtra("paypwd");
			this.availableBalance = intent.getDoubleExtra("jdkye", 0.0);
			getCodeButton.setEnabled(true);
			cardInfoView.setText(PaymentUtils.formatCardNumber(cardNumber));
			// cardBalance is assigned before the amount text is set, so the watcher fired by
			// setText already sees the new balance.
			this.cardBalance = availableBalance;
			balanceView.setText(PaymentUtils.formatMoney(" " + this.cardBalance));
			// Prefills the smaller of balance and amount due. Balance 30 and due 50 gives "30.0",
			// and the watcher enables pay since 30.0 is above zero; balance 80 and due 50 gives
			// "50.0" and pay is enabled directly.
			if (cardBalance < payMoney) {
				amountInput.setText("" + cardBalance);
			}
			if (cardBalance >= payMoney) {
				amountInput.setText("" + payMoney);
				payButton.setEnabled(true);
			}
			// Moves the cursor to the end of the prefilled amount.
			amountInput.setSelection(amountInput.getText().toString().length());
		} else {
			titleView.setText("已关联会员卡支付");
		}

		amountView.setText(PaymentUtils.formatMoney(" " + payMoney));

		// 以绑定卡支付
		if (fromType == 10) {
			PaymentUtils.showProgress(progressBar);
			PaymentUtils.queryBoundCard(appContext, "", "", "", 0, handler);
		}

		// 开始计时
		countdownTimer = new Timer(true);
		// 每隔一秒执行一次
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Stops the timer and its task so the ticks end with the activity; the null checks let a
		// repeated call pass.
		super.onDestroy();
		// 取消计时器
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}

	}

	/**
	 * 重写OnKeyDown事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows back only while a payment is in flight.
		if (keyCode == KeyEvent.KEYCODE_BACK && paying) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		// Analytics start and stop are paired with onStart and onStop.
		super.onStart();

		// Google 分析
		EasyTracker.getInstance().activityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Google 分析
		EasyTracker.getInstance().activityStop(this);
	}
}
