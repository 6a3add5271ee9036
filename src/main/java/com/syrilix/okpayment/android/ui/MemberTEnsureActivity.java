/*
 * Confirms a card-to-card transfer. onCreate reads the source card, target card, amount, password
 * and auth code from the launching intent and fills the summary views, including a fixed 0.50 fee
 * and the total. Tapping transfer calls startTransfer. If the user is not logged in, it opens
 * login or registration; otherwise it locks the screen and runs TransferTask on its own thread,
 * which reports to the TransferHandler built around this activity. While the transferring flag is
 * set, the back key is swallowed, and setTransferFinished clears that flag.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

public class MemberTEnsureActivity extends BaseActivity implements OnClickListener {
	AppContext appContext;
	Button backButton;
	private TextView titleView;
	ProgressBar progressBar;
	FrameLayout loadingLayout;
	private LinearLayout maskLayout;
	private TextView loadingText;
	private TextView cardNumberText;
	private TextView amountText;
	private TextView targetCardText;
	private TextView feeText;
	private TextView totalText;
	Button transferButton;
	private String outCarNumber;
	private String inCarNumber;
	private double amount;
	private String memberCarPwd;
	private String authCode;
	int bindMemberCar;
	boolean transferring = false;
	/**
	 * Built with a reference to this activity so that messages sent from TransferTask can reach
	 * its views and flags.
	 */
	private Handler handler = new TransferHandler(this);
	
	private void startTransfer() {
		// The login check comes first. An account already on the device leads to login, otherwise
		// to registration, both with request code 12.
		if (!appContext.isLogin()) {
			if (appContext.hasAccount()) {
				AccountService.startLoginActivity(this, 12);
			} else {
				AccountService.startRegisterActivity(this, 12);
			}
			this.overridePendingTransition(2130968583, 2130968592);
		} else {
			// Shows the loading overlay and disables both buttons before the task starts, and sets
			// transferring so that onKeyDown blocks the back key until setTransferFinished runs.
			loadingLayout.setVisibility(View.VISIBLE);
			AccountService.showProgress(progressBar);
			transferButton.setClickable(false);
			backButton.setClickable(false);
			transferring = true;
			new TransferTask(appContext, outCarNumber, inCarNumber, memberCarPwd, "", authCode, "00", amount, handler).start();
		}
	}

	/**
	 * Clears only the flag; the transfer and back buttons disabled in startTransfer are not made
	 * clickable again here.
	 */
	static void setTransferFinished(MemberTEnsureActivity activity) {
		activity.transferring = false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.transfer_button:
			startTransfer();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903093);
		appContext = (AppContext) getApplication();
		
		backButton = (Button) findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.title_text);
		progressBar = (ProgressBar) findViewById(R.id.process_bar);
		titleView.setText("\u8f6c\u8d26\u8be6\u60c5");
		backButton.setOnClickListener(this);
		
		loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
		maskLayout = (LinearLayout) findViewById(R.id.mask_layout);
		maskLayout.getBackground().setAlpha(30);
		maskLayout.setOnClickListener(this);
		loadingText = (TextView) findViewById(R.id.loading_text);
		loadingText.setText("\u8f6c\u8d26\u4e2d");
		cardNumberText = (TextView) findViewById(R.id.cardnumber_text);
		amountText = (TextView) findViewById(R.id.amount_text);
		targetCardText = (TextView) findViewById(R.id.target_text);
		feeText = (TextView) findViewById(R.id.fee_text);
		totalText = (TextView) findViewById(R.id.total_text);
		transferButton = (Button) findViewById(R.id.transfer_button);
		transferButton.setOnClickListener(this);
		
		Intent intent = this.getIntent();
		outCarNumber = intent.getStringExtra("outCarNumber");
		inCarNumber = intent.getStringExtra("inCarNumber");
		// A missing je extra gives 0, so the total below would show -0.5.
		amount = intent.getDoubleExtra("je", 0);
		memberCarPwd = intent.getStringExtra("memberCarPwd");
		authCode = intent.getStringExtra("authCode");
		bindMemberCar = intent.getIntExtra("isBindMemberCar", 0);
		String displayCardNumber = AccountService.formatCardNumber(outCarNumber);
		cardNumberText.setText(displayCardNumber);
		// The double is turned into text by concatenation, e.g. 100.0 becomes "100.0", before
		// formatMoney sees it.
		amountText.setText(AccountService.formatMoney(amount + ""));
		// The target card is shown only when it is non-empty and not the literal text null in any
		// letter case; otherwise the view keeps its layout text.
		if (!StringUtils.isEmpty(inCarNumber) && !"null".equalsIgnoreCase(inCarNumber)) {
			targetCardText.setText(inCarNumber);
		}
		feeText.setText(AccountService.formatMoney("0.50"));
		// the 0.50 fee is taken off the transferred amount
		double total = amount - 0.5;
		totalText.setText(AccountService.formatMoney(StringUtils.formatDouble(total) + ""));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a transfer runs, the back key is consumed; other keys, and back when idle, fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && transferring) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.startTransfer();
	}
	
}
