/*
 * Recharges a member card whose number, auth code, password and balance arrive as Intent extras.
 * onCreate reads those extras and shows the formatted card number and balance. The confirm click
 * checks the amount against that balance, locks the screen, and sends one recharge request whose
 * reply goes to MemberRechargeHandler. The paying flag is set on submit and cleared only through
 * endPaying; it decides whether the back button and the back key may leave the screen.
 */
package com.syrilix.okpayment.android.bbb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class BbbMemberRechargeActivity extends BaseActivity implements OnClickListener {
	AppContext appContext;

	private Button backButton;
	private TextView titleView;

	int fromType = 0;

	ProgressBar progressBar;

	FrameLayout loadingLayout;
	private LinearLayout dimLayout;
	private TextView loadingText;

	private TextView balanceView;
	private TextView cardNumberView;

	EditText amountInput;

	private Button confirmButton;

	/**
	 * True from submit until endPaying; while it is set, onKeyDown swallows the back key and the
	 * back-button branch of onClick does nothing.
	 */
	boolean paying = false;

	private Handler paymentHandler = new MemberRechargeHandler(this);

	private String carNumber = "";
	private String authCode = "";
	private String password = "";
	private double balance = 0;

	boolean pendingFlag = false;

	// # 支付结束，恢复后退按钮
	static void endPaying(BbbMemberRechargeActivity activity) {
		// Clearing the flag lets onKeyDown pass the back key through and lets the back-button
		// branch of onClick finish again; it does not change either button's clickable state.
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
		case R.id.member_recharge_confirm_btn:
			String money = amountInput.getText().toString().trim();
			if (StringUtils.isEmpty(money)) {
				Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The amount text is parsed with a guard, so input that is not a number, such
				// as a lone ".", is rejected here.
				double moneyValue;
				try {
					moneyValue = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "充值金额格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				// The test is strict less-than, so an amount equal to the balance passes: with
				// balance 50, "50" is sent and "50.01" is refused.
				if (balance < moneyValue) {
					Toast.makeText(this, "充值金额不能大于当前卡余额", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// The screen is locked before the request goes out, so a second tap cannot send a
			// second recharge while the first is pending.
			AccountService.showProgress(progressBar);
			loadingLayout.setVisibility(View.VISIBLE);
			confirmButton.setClickable(false);
			backButton.setClickable(false);
			paying = true;

			// The trimmed text is sent, not the parsed double, so "007.50" goes out as typed.
			AccountService.recharge(appContext, carNumber, "01", money, authCode, password, "", "01", paymentHandler);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_recharge_account);

		appContext = (AppContext) getApplication();
		
		backButton = (Button) this.findViewById(R.id.app_top_1_back_btn);
		titleView = (TextView) this.findViewById(R.id.app_top_1_title_tv);
		titleView.setText("会员卡充值");
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.app_top_1_progress_bar);

		loadingLayout = (FrameLayout) this.findViewById(R.id.app_loading_layout);
		dimLayout = (LinearLayout) this.findViewById(R.id.app_dim_layout);
		// Alpha 30 of 255 leaves the dim overlay mostly transparent; its taps reach onClick but
		// fall to the default branch and do nothing.
		dimLayout.getBackground().setAlpha(30);
		dimLayout.setOnClickListener(this);
		loadingText = (TextView) this.findViewById(R.id.app_loading_text);
		loadingText.setText("请稍等");

		balanceView = (TextView) this.findViewById(R.id.member_account_balance);
		cardNumberView = (TextView) this.findViewById(R.id.member_account_card_number);
		amountInput = (EditText) this.findViewById(R.id.member_account_amount);
		amountInput.addTextChangedListener(new MemberRechargeTextWatcher(this));
		confirmButton = (Button) this.findViewById(R.id.member_recharge_confirm_btn);
		confirmButton.setOnClickListener(this);

		// # 获取Intent中的参数
		Intent args = getIntent();
		fromType = args.getIntExtra("fromType", 0);
		// getStringExtra returns null when an extra is absent, so these fields can hold null
		// despite their "" initial values; a missing "kye" leaves balance at 0.0, and every
		// positive amount then fails the balance check.
		carNumber = args.getStringExtra("carnumber");
		authCode = args.getStringExtra("authCode");
		password = args.getStringExtra("pwd");
		balance = args.getDoubleExtra("kye", 0.0);
		
		cardNumberView.setText(AccountService.formatCardNumber(carNumber));
		// The leading space turns the double into text before formatAmount sees it, so 12.5
		// arrives as " 12.5".
		balanceView.setText(AccountService.formatAmount(" " + balance));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// # 支付中就屏蔽后退按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && paying) {
			// Returning true consumes the key, so the activity is not finished while a payment is
			// in flight.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	   @Override
		protected void onStart()
		{
			super.onStart();
			// activityStart here and activityStop in onStop are called as a pair for each visible
			// period.
			EasyTracker.getInstance().activityStart(this);
		}
		
		@Override
		protected void onStop() 
		{
			super.onStop();
			EasyTracker.getInstance().activityStop(this);
		}
}
