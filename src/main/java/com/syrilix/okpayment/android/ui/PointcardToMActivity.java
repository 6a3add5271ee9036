/*
 * Moves a point card's balance to another card. The source serial number, password and balance
 * arrive as Intent extras in `onCreate`, and confirm is disabled when the balance is not positive.
 * The target card number can be typed, scanned, or filled from the stored `user.cardnum`
 * preference. When the user is not logged in, the switch button opens a card page instead. Confirm
 * checks that both entries are non-empty and identical, then passes everything to
 * `PointcarTEnsureActivity`.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

public class PointcardToMActivity extends BaseActivity implements View.OnClickListener {

	private AppContext appContext;
	private Button backButton;
	private TextView titleText;

	private ProgressBar progressBar;
	
	private TextView textBalance;
	
	private Button buttonSwitchCard;
	
	private Button buttonConfirm;
	
	private EditText editCardNumber;
	private EditText editCardNumberConfirm;
	
	private TextView textHint;
	
	private Button buttonScan;
	
	/**
	 * Both come from the launching Intent and are forwarded unchanged to the ensure screen.
	 */
	private String serialNumber = "";
	private String password = "";
	
	/**
	 * Read from the `jdkye` extra; the default 0.0 disables the confirm button.
	 */
	private double balance = 0.0;
	
	/**
	 * Writes the same stored number into both the number and confirm fields, so the equality check
	 * on confirm passes without retyping. The cursor is placed at the end of the first field.
	 */
	private void fillCardNumber() {
		String cardNumber = appContext.getPref("user.cardnum");
		editCardNumber.setText(cardNumber);
		editCardNumber.setSelection(cardNumber.length());
		
		editCardNumberConfirm.setText(cardNumber);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 100005 matches the scan button's `startActivityForResult`; other codes and
		// results are ignored.
		if (requestCode == 100005 && resultCode == 200) {
			//扫描到条码
			String text = intent.getStringExtra("barcode");
			// The scanned code goes into both fields, like `fillCardNumber`, so the two entries
			// already match.
			editCardNumber.setText(text);
			editCardNumber.setSelection(text.length());
			
			editCardNumberConfirm.setText(text);
			editCardNumberConfirm.setSelection(text.length());
		}
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
			// 返回
			case R.id.button_app_back: {
				finish();
				break;
			}
			case R.id.button_pointcard_barcode: {
				startActivityForResult(new Intent(this, CaptureActivity.class), 100005);
				break;
			}
			case R.id.button_pointcard_switch: {
				// A logged-in user gets the stored card number directly. Otherwise one of two card
				// pages opens with code 6, depending on whether a card is bound.
				if (appContext.isLogin()) {
					fillCardNumber();
				} else {
					if (appContext.isCardBound()) {
						AccountService.openCardPage(this, 6);
						overridePendingTransition(2130968583, 2130968592);
					} else {
						AccountService.openCardPageDirect(this, 6);
						overridePendingTransition(2130968583, 2130968592);
					}
				}
				break;
			}
			
			// The checks run in order: number empty, confirmation empty, then mismatch. Each shows
			// a toast and returns without navigating.
			case R.id.btn_qd_ensure_next: {
				String employeeCardNumber = editCardNumber.getText().toString().trim();
				if (StringUtils.isEmpty(employeeCardNumber)) {
					Toast.makeText(this, "请输入转入卡号", Toast.LENGTH_SHORT).show();
					return;
				}
				String employeeCardNumberConfirm = editCardNumberConfirm.getText().toString().trim();
				if (StringUtils.isEmpty(employeeCardNumberConfirm)) {
					Toast.makeText(this, "请再次输入转入卡号", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The comparison is exact after trimming, so "123" and "1234" or inputs differing
				// in any character are rejected.
				if (!employeeCardNumber.equals(employeeCardNumberConfirm)) {
					Toast.makeText(this, "两次输入的卡号不一致", Toast.LENGTH_SHORT).show();
					return;
				}

				// `outMoney` carries the whole balance, so the ensure screen receives the full
				// amount. `fromType` is always 0 from here.
				Intent intent = new Intent(this, PointcarTEnsureActivity.class);
				intent.putExtra("serialNumber", serialNumber);
				intent.putExtra("outMoney", balance);
				intent.putExtra("inCarNumber", employeeCardNumber);
				intent.putExtra("jdkmm", password);
				intent.putExtra("fromType", 0);
				startActivity(intent);
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(2130903116);
		
		appContext = (AppContext)PointcardToMActivity.this.getApplication();
		backButton = (Button)findViewById(R.id.button_app_back);
        titleText = (TextView)findViewById(R.id.text_app_title);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        titleText.setText(2131165265);
        backButton.setOnClickListener(this);
        
        textBalance = (TextView)findViewById(R.id.text_balance);
        buttonSwitchCard = (Button)findViewById(R.id.button_pointcard_switch);
        buttonSwitchCard.setOnClickListener(this);
        
        buttonScan = (Button)findViewById(R.id.button_pointcard_barcode);
        buttonScan.setOnClickListener(this);
        
        buttonConfirm = (Button)findViewById(R.id.btn_qd_ensure_next);
        buttonConfirm.setOnClickListener(this);
        
        editCardNumber = (EditText)findViewById(R.id.edit_card_number);
        editCardNumberConfirm = (EditText)findViewById(R.id.edit_card_number_confirm);
        
        textHint = (TextView)findViewById(R.id.card_to_m_hint);
        
        Intent intent = getIntent();
        
        password = intent.getStringExtra("jdkmm");
        serialNumber = intent.getStringExtra("serialNumber");
        balance = intent.getDoubleExtra("jdkye", 0.0);
        // A zero or negative balance leaves nothing to move, so confirm is disabled for the life
        // of this screen.
        if (balance <= 0) {
        	buttonConfirm.setEnabled(false);
        }
        
        textBalance.setText(serialNumber + " ");
        
        // The balance is turned into a string with a leading space before formatting; a balance of
        // 12.5 is passed as " 12.5".
        textHint.setText(AccountService.formatMoney(" " + balance));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		fillCardNumber();
	}
	
	
}
