/*
 * Lets the user log in with a point card in one of two ways: by typing the card password, or by
 * scanning the card barcode and typing the first four digits of the card password. Both paths
 * build `password`, make both buttons unclickable, show the progress bar and pass the password to
 * `AccountService.login` with `handler`, which receives the result. The scanned barcode is kept as
 * the tag of `textBarcode`, and the submit branch reads it back from there. `returningFromScan`
 * stops `onResume` from clearing that tag when control comes back from the scanner.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

public class PointcardLoginActivity extends BaseActivity implements View.OnClickListener {
	
	private AppContext appContext;

	private DisplayMetrics metrics;
	
	private Button backButton;
	private TextView titleText;
	
	ProgressBar progressBar;
	LinearLayout layoutCard;
	LinearLayout layoutCash;
	
	TextView textHintCash;
	TextView textHintCard;
	
	LinearLayout layoutThird;
	LinearLayout layoutExtra;
	
	Button buttonNext;
	Button buttonSubmit;
	
	private Button buttonScan;
	
	EditText editPassword;
	
	TextView textBarcode;
	private EditText editCardPassword;
	
	/**
	 * Overwritten in `onCreate` from the launching Intent; stays 0 when the `fromType` extra is
	 * absent.
	 */
	int fromType = 0;
	String password = "";
	
	/**
	 * `getStringExtra` returns null for a missing extra, so after `onCreate` these can be null
	 * despite the empty-string initializers.
	 */
	String orderId = "";
	String dptFlag = "";
	double shouldPayMoney = 0;
	
	boolean scanning = false;
	/**
	 * Set by `openScanner` and checked in `onResume`; while true, the fields and barcode state are
	 * not reset.
	 */
	boolean returningFromScan = false;
	
	/**
	 * Receives the outcome of the login calls made from `submitPassword` and the submit branch of
	 * `onClick`.
	 */
	private Handler handler = new LoginHandler3(this);
	
	int retryCount = 0;
	
	/**
	 * Each layout gets its own listener instance that carries both the activity and the layout it
	 * is attached to.
	 */
	private View.OnClickListener createClickListener(final LinearLayout layout) {
		return new LayoutClickListener(this, layout);
	}
	
	/**
	 * Handles the typed-password path, which needs no barcode.
	 */
	final void submitPassword() {
		String password = editPassword.getText().toString().trim();
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入16位密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Inner spaces are removed after trimming, so "1234 5678 9012 3456" becomes
		// "1234567890123456".
		this.password = password.replace(" ", "");
		// Both buttons are made unclickable so a second tap cannot start another login while one
		// is pending.
		buttonNext.setClickable(false);
		buttonSubmit.setClickable(false);
		AccountService.showLoading(progressBar);
		
		AccountService.login(appContext, this.password, handler);
	}

	final void openScanner() {
		// Must be set before the scanner starts, because `onResume` runs on the way back and would
		// otherwise wipe the recognised barcode.
		this.returningFromScan = true;
		//扫描
		Intent intent = new Intent(this, CaptureActivity.class);
		// Request code 10001 is the one `onActivityResult` checks for.
		this.startActivityForResult(intent, 10001);
	}
	
	static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
		// The hide request is only sent while the input method reports itself active.
		if(imm.isActive()){
            imm.hideSoftInputFromWindow( view.getApplicationWindowToken() , 0);               
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 200 for request 10001 is handled; a cancelled or other result leaves
		// the barcode state unchanged.
		if (requestCode == 10001 && resultCode == 200) {
			//扫描到条码
			String text = intent.getStringExtra("barcode");
			textBarcode.setText("条码已识别");
			textBarcode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(2130837822), null, null, null);
			// The raw barcode lives in the tag, while the visible text only says it was
			// recognised.
			textBarcode.setTag(text);
			
			// Focus moves to the card-password field so the user can type the four digits next.
			editCardPassword.requestFocus();
			editCardPassword.setFocusableInTouchMode(true);
		}
	}

	@Override
	public void onClick(View view) {
		
		// Runs for every click, before dispatch, so the soft keyboard is hidden whichever control
		// was tapped.
		hideKeyboard(view);
		
		switch (view.getId()) {

            case R.id.btn_password_next: {
                submitPassword();
                break;
            }

            case R.id.btn_barcode_payment: {
            	//扫码
                openScanner();
                break;
            }
            
            case R.id.btn_password_submit: {
            	// `onResume` sets the tag to "" when no scan is pending, so the `isEmpty` check
            	// catches a barcode that was never scanned.
            	String barcode = (String)textBarcode.getTag();
            	if (StringUtils.isEmpty(barcode)) {
            		Toast.makeText(this, "条码未识别", Toast.LENGTH_SHORT).show();
            		return;
            	}
            	String pw = editCardPassword.getText().toString().trim();
            	if (StringUtils.isEmpty(pw)) {
            		Toast.makeText(this, "请输入积点卡密码前4位", Toast.LENGTH_SHORT).show();
            		return;
            	}
            	
            	// The login password is the barcode followed by the typed digits; for example
            	// "88001234" plus "5678" gives "880012345678".
            	this.password = barcode + pw;
            	buttonNext.setClickable(false);
        		buttonSubmit.setClickable(false);
        		hideKeyboard(buttonSubmit);
        		
        		AccountService.showLoading(progressBar);
        		
        		AccountService.login(appContext, this.password, handler);
            	
            	break;
            }
			case R.id.button_app_back:
				finish();
				break;

		default:
			break;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903115);

        this.appContext = (AppContext)this.getApplication();
        
        this.metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        backButton = (Button)findViewById(R.id.button_app_back);
        titleText = (TextView)findViewById(R.id.text_app_title);
        titleText.setText(2131165263);
        backButton.setOnClickListener(this);
        
        progressBar = (ProgressBar)findViewById(R.id.progress);
        
        layoutCard = (LinearLayout)findViewById(R.id.layout_card);
        layoutCard.setEnabled(false);
        layoutCash = (LinearLayout)findViewById(R.id.layout_cash);
        
        layoutThird = (LinearLayout)findViewById(R.id.layout_third);
        layoutExtra = (LinearLayout)findViewById(R.id.layout_extra);
        
        textHintCash = (TextView)findViewById(R.id.text_hint_cash);
        textHintCard = (TextView)findViewById(R.id.text_hint_card);
        
        layoutCard.setOnClickListener(createClickListener(layoutCard));
        layoutCash.setOnClickListener(createClickListener(layoutCash));
        
        buttonNext = (Button)findViewById(R.id.btn_password_next);
        buttonNext.setOnClickListener(this);
        buttonSubmit = (Button)findViewById(R.id.btn_password_submit);
        buttonSubmit.setOnClickListener(this);
        
        editPassword = (EditText)findViewById(R.id.edit_password);
        editPassword.setOnKeyListener(new PasswordKeyListener2(this));
        editPassword.addTextChangedListener(new PasswordWatcher3(this));
        
        textBarcode = (TextView)findViewById(R.id.text_barcode);
        editCardPassword = (EditText)findViewById(R.id.edit_card_password);
        
        buttonScan = (Button)findViewById(R.id.btn_barcode_payment);
        buttonScan.setOnClickListener(this);

        Intent intent = getIntent();
        
        fromType = intent.getIntExtra("fromType", 0);
        orderId = intent.getStringExtra("orderid");
        dptFlag = intent.getStringExtra("dptflag");
        shouldPayMoney = intent.getDoubleExtra("should_pay_money", 0);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on first start as well as on every later resume, clearing both inputs and the
		// barcode unless the activity is coming back from the scanner.
		if (!returningFromScan) {
			editPassword.setText("");
			editCardPassword.setText("");
			textBarcode.setTag("");
			textBarcode.setText("条码未识别");
			textBarcode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(2130837821), null, null, null);
		}		
	}
	
}
