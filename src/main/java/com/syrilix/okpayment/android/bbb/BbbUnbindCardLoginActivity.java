/*
 * Collects a card number, an auth code and a password and submits them through
 * AccountService.mbcLogin. A scan button can fill in the card number, and a second button either
 * opens payment by card or sends the user to login or registration. submitForm checks the input,
 * shows progress and disables submit, and results arrive on the handler field. The
 * returningFromScan flag ties onClick, onActivityResult and onResume together: each resume clears
 * the form unless the scanner was opened. The launch Intent's fromType is kept and passed on to
 * the payment screen.
 */
package com.syrilix.okpayment.android.bbb;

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
import com.syrilix.okpayment.android.ui.AccountService;
import com.syrilix.okpayment.android.ui.BaseActivity;
import com.syrilix.okpayment.android.ui.CaptureActivity;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

public class BbbUnbindCardLoginActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set when the scanner is opened; onResume reads it to decide whether to wipe the form.
	 */
	boolean returningFromScan = false;
	private Button backButton;
	private AppContext appContext;
	private Button altLoginButton;
	private TextView titleText;
	private EditText authCodeEdit;
	private EditText passwordEdit;
	private ImageButton scanButton;
	/**
	 * authCodeInput and authCodeEdit, like passwordInput and passwordEdit, are looked up by the
	 * same view id, so each pair refers to one field.
	 */
	EditText cardNumberInput;
	EditText passwordInput;
	Button submitButton;
	EditText authCodeInput;
	ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mbc_login);
		appContext=(AppContext)getApplicationContext();
		backButton=(Button) findViewById(R.id.backbtn);
		titleText=(TextView) findViewById(R.id.title);
		titleText.setText(R.string.title_mbc_auth);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) this.findViewById(R.id.progress);
		
		scanButton = (ImageButton) findViewById(R.id.scanBtn);
		scanButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.submitBtn);
		altLoginButton = (Button) findViewById(R.id.altLoginBtn);
		submitButton.setOnClickListener(this);
		altLoginButton.setOnClickListener(this);
		authCodeInput = (EditText) findViewById(R.id.authCodeEdit);
		passwordInput = (EditText) findViewById(R.id.passwordalEdit);
		passwordInput.setOnKeyListener(new DoneButtonOnKeyListener(this));
		cardNumberInput = (EditText) findViewById(R.id.cardnumberEdit);
		authCodeEdit = (EditText) findViewById(R.id.authCodeEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordalEdit);
		
		fromType = getIntent().getIntExtra("fromType", 0);
	}
	
	private Handler handler = new MbcLoginHandler(this);
	/**
	 * This initializer runs at construction, before onCreate, so it does not overwrite the value
	 * onCreate reads from the Intent.
	 */
	int fromType = 0;
	
	/**
	 * Fields are checked in this order: card number, auth code, password. The first empty one
	 * shows a toast and stops the submit, so with all three blank only the card-number message
	 * appears. Each value is trimmed first, so input of only spaces counts as empty.
	 */
	final void submitForm() {
		String cardNumber = cardNumberInput.getText().toString().trim();
		if(StringUtils.isEmpty(cardNumber)) {
			Toast.makeText(this, "请填写卡号", Toast.LENGTH_SHORT).show();
			return;
		}
		String authCode = authCodeInput.getText().toString().trim();
		if(StringUtils.isEmpty(authCode)) {
			Toast.makeText(this, "请填写认证码", Toast.LENGTH_SHORT).show();
			return;
		}
		String password = passwordInput.getText().toString().trim();
		if(StringUtils.isEmpty(password)) {
			Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
			return;
		}
		AccountService.showProgress(progressBar);
		// Submit is made unclickable once the request goes out, so a second tap cannot send it
		// again; this class does not make it clickable again.
		submitButton.setClickable(false);
		AccountService.mbcLogin(appContext, cardNumber, password, authCode, 1, handler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for the scanner request code used in onClick are handled, and only with
		// result code 200. Such a result is expected to carry a data Intent with a barcode extra.
		if (requestCode == 100003) {
			if (resultCode == 200) {
				String contents = data.getStringExtra("barcode");
				cardNumberInput.setText(contents);
				// Moves the cursor to the end of the scanned text.
				cardNumberInput.setSelection(contents.length());
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.backbtn:
			finish();
			break;
		
		case R.id.scanBtn:
			returningFromScan = true;
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 100003);
			break;
		case R.id.submitBtn:
			submitForm();
			break;
		case R.id.altLoginBtn:
			if(appContext.isLoggedIn()) {
				// intent was declared in the scanBtn case. A switch shares one scope, so the name
				// is visible here, but it must be assigned before use.
				intent = new Intent(this, BbbPaymentByMbcActivity.class);
				intent.putExtra("fromType", fromType);
				startActivity(intent);
			} else {
				if(appContext.hasAccount()) {
					// With no session, login starts if an account exists and registration starts
					// otherwise; both use the same fade transition.
					AccountService.startLogin(this, 14);
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);		
				} else {
					AccountService.startRegister(this, 14);
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);					
				}
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Android calls onActivityResult before onResume, so the scanned card number is already in
		// the field when the check below runs.
		super.onResume();
		// Keep the scanned card number when coming back from the scanner
		if(!returningFromScan) {
			if(cardNumberInput != null) cardNumberInput.setText("");
			if(authCodeEdit != null) authCodeEdit.setText("");
			if(passwordEdit != null) passwordEdit.setText("");
		}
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
