/*
 * Prepares a transfer of points out of a member card. The source card, password, auth code and
 * balance arrive as extras. The target card is typed twice, scanned through CaptureActivity with
 * request 100004, or filled from the stored user.cardnum after a login check that uses request
 * code 8. After validation, everything is passed to MemberTEnsureActivity, and this screen does
 * not perform the transfer itself.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

public class PTMTransactionActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private TextView titleText;

	private Button transferButton;
	private Button captureButton;
	private Button loadButton;
	private TextView cardNumberText;
	private TextView balanceText;
	private EditText targetCardInput;
	private EditText confirmCardInput;
	EditText amountInput;

	private String outCarNumber;
	private String memberCarPwd;
	private String authCode;

	/**
	 * Comes from the "mbcYe" extra and defaults to 0. It is the upper limit for the amount.
	 */
	private double balance = 0.0;
	boolean isSubmitting = false;

	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ptm_transfer_layout);

		appContext = (AppContext) getApplication();
		backButton = (Button) findViewById(R.id.back_bt);
		titleText = (TextView) findViewById(R.id.activity_title);
		titleText.setText("会员卡转出");

		backButton.setOnClickListener(this);

		cardNumberText = (TextView) findViewById(R.id.card_number);
		balanceText = (TextView) findViewById(R.id.card_balance);

		loadButton = (Button) findViewById(R.id.load_bt);
		loadButton.setOnClickListener(this);

		captureButton = (Button) findViewById(R.id.capture_bt);
		captureButton.setOnClickListener(this);

		transferButton = (Button) findViewById(R.id.transfer_bt);
		transferButton.setOnClickListener(this);

		targetCardInput = (EditText) findViewById(R.id.target_card_number_input);
		confirmCardInput = (EditText) findViewById(R.id.confirm_card_number_input);

		amountInput = (EditText) findViewById(R.id.amount_input);
		amountInput.addTextChangedListener(new AmountTextWatcher(this));

		Intent intent = getIntent();
		balance = intent.getDoubleExtra("mbcYe", 0);
		// A balance under 1 cannot meet the minimum of 1 enforced on the amount, so the button is
		// disabled up front.
		if (balance < 1) {
			transferButton.setEnabled(false);
		}
		outCarNumber = intent.getStringExtra("carnumber");
		memberCarPwd = intent.getStringExtra("pwd");
		authCode = intent.getStringExtra("authCode");

		// The card number is shown masked, while the full number in outCarNumber is what gets
		// forwarded.
		String carnumberFuzzy = PaymentUtils.maskNumber(outCarNumber);
		cardNumberText.setText(carnumberFuzzy);
		balanceText.setText(PaymentUtils.formatAmount(" " + balance));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Every new intent overwrites both card fields with the stored member card.
		fillCardNumbers();
	}

	private void fillCardNumbers() {
		// The same stored value fills both fields, so the equality check in onClick passes.
		String memberCard = appContext.getProperty("user.cardnum");
		targetCardInput.setText(memberCard);
		confirmCardInput.setText(memberCard);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a scan returning result code 200 is used. Its "barcode" extra must be non-null,
		// because its length is read.
		if (requestCode == 100004 && resultCode == 200) {
			String memberCard = data.getStringExtra("barcode");
			targetCardInput.setText(memberCard);
			targetCardInput.setSelection(memberCard.length());
			confirmCardInput.setText(memberCard);
			confirmCardInput.setSelection(memberCard.length());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;

		case R.id.load_bt:
			if (!appContext.isLogin()) {
				if (appContext.isPhoneLoginMode()) {
					// Request code 8 identifies this screen to the login activity. A user who is
					// already logged in gets the card filled directly.
					PaymentUtils.startMobilePhoneLogin(this, 8);
					overridePendingTransition(R.anim.translate_in_up, R.anim.scale_small2big);
				} else {
					PaymentUtils.startAccountLogin(this, 8);
					overridePendingTransition(R.anim.translate_in_up, R.anim.scale_small2big);
				}
			} else {
				fillCardNumbers();
			}
			break;
		case R.id.capture_bt:
			intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 100004);
			break;
		case R.id.transfer_bt:
			// Checks run in order: target empty, confirmation empty, mismatch, amount empty,
			// amount unparsable, amount over balance, amount under 1. Each failure shows a toast
			// and leaves the switch.
			String targetCardString = targetCardInput.getText().toString().trim();
			if (StringUtils.isEmpty(targetCardString)) {
				Toast.makeText(this, "请填写目的会员卡卡号", Toast.LENGTH_SHORT).show();
				break;
			}

			String confirmCardString = confirmCardInput.getText().toString().trim();
			if (StringUtils.isEmpty(confirmCardString)) {
				Toast.makeText(this, "请再次填写目的会员卡卡号", Toast.LENGTH_SHORT).show();
				break;
			}

			if (!targetCardString.equals(confirmCardString)) {
				Toast.makeText(this, "两次输入的会员卡卡号不一致", Toast.LENGTH_SHORT).show();
				break;
			}

			String amountString = amountInput.getText().toString().trim();
			if (StringUtils.isEmpty(amountString)) {
				Toast.makeText(this, "请输入转出金额", Toast.LENGTH_SHORT).show();
				break;
			} else {
				double volume;
				try {
					// parseDouble also accepts forms like "1e2", which gives 100.
					volume = Double.parseDouble(amountString);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入转出金额", Toast.LENGTH_SHORT).show();
					break;
				}
				// Both ends are inclusive. With a balance of 120.5, "150" and "0.5" are rejected,
				// while "1" and "120.5" pass.
				if (volume > balance) {
					Toast.makeText(this, "转出金额不能大于当前余额", Toast.LENGTH_SHORT).show();
					break;
				} else if (volume < 1) {
					Toast.makeText(this, "转出金额不能小于1个积点", Toast.LENGTH_SHORT).show();
					break;
				} else {
					String outCard = outCarNumber;
					String pwd = memberCarPwd;
					String authCodeS = authCode;
					String transferToCardNumber = targetCardString;
					double amount = volume;

					// The extra keys ("je" for the amount, among others) must match what
					// MemberTEnsureActivity reads, and isBindMemberCar is always 1 from here.
					intent = new Intent(this, MemberTEnsureActivity.class);
					intent.putExtra("outCarNumber", outCard);
					intent.putExtra("inCarNumber", transferToCardNumber);
					intent.putExtra("je", amount);
					intent.putExtra("memberCarPwd", pwd);
					intent.putExtra("authCode", authCodeS);
					intent.putExtra("isBindMemberCar", 1);
					startActivity(intent);
				}

			}

			break;
		default:
			break;
		}
	}
}
