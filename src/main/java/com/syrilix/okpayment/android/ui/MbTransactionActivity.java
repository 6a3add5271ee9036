/*
 * Form for transferring points from the user's linked member card to another card. onCreate shows
 * the source card number and the balance passed as "mbcYe", and disables the transfer button when
 * the balance is below 1. submitTransfer checks the fields one at a time and stops at the first
 * problem with a toast. On success it passes the card numbers, amount, password and auth code to
 * MemberTEnsureActivity instead of contacting any service itself. The scan button starts
 * CaptureActivity for a result and copies the returned barcode into both card fields.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

public class MbTransactionActivity extends BaseActivity implements
        OnClickListener {
    private Button backButton;
    EditText amountField;
    private Button transferButton;
    private TextView titleView;
    private TextView cardNumberView;
    private TextView balanceView;
    private EditText targetCardField;
    private EditText authCodeField;
    private EditText passwordField;
    private AppContext appContext;
    private double balance = 0;
    boolean transferring = false;
    int pendingStep = 0;
    private ImageButton scanButton;
    private EditText confirmCardField;

    /**
     * Takes the window token from the clicked view, so it works for any view in this window, and
     * hides only when the input method manager reports it is active.
     */
    static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View arg0) {
        hideKeyboard(arg0);
        switch (arg0.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.transfer_btn:
            submitTransfer();
            break;
        case R.id.transfer_targetscan:
            Intent intent1 = new Intent(this, CaptureActivity.class);
            // The request code 100006 must match the value tested in onActivityResult, or the
            // scanned result is ignored.
            startActivityForResult(intent1, 100006);
            break;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // 100006 is the card scan request; 200 means a barcode was read.
        if (arg0 == 100006) {
            if (arg1 == 200) {
                // Both the target and confirmation fields get the same scanned value, so the
                // equality check in submitTransfer passes after a scan. setSelection places the
                // cursor after the text.
                String result = arg2.getStringExtra("barcode");
                targetCardField.setText(result);
                targetCardField.setSelection(result.length());
                confirmCardField.setText(result);
                confirmCardField.setSelection(result.length());
            }
        }
    }


    final void submitTransfer() {
        String amountStr = amountField.getText().toString().trim();
        // Checks run in this order: the amount is present and numeric, not above the balance and
        // at least 1. Then the auth code, the password, the target card and the confirmation card
        // must be filled in, and the two card numbers must match exactly.
        if (StringUtils.isEmpty(amountStr)) {
            Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
        } else {
            double amount;
            try {
                amount = Double.parseDouble(amountStr);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // Example with a balance of 50: "60" fails here and "0.5" fails the next check, while
            // "50" and "1" pass. A non-numeric string such as "abc" has already been rejected by
            // the parse.
            if (amount > balance) {
                Toast.makeText(this, "转出金额不能大于当前卡余额",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (amount < 1) {
                    Toast.makeText(this, "转出金额不能小于1积点", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    String authCodeStr = authCodeField.getText().toString()
                            .trim();
                    if (StringUtils.isEmpty(authCodeStr)) {
                        Toast.makeText(this, "请填写认证码", Toast.LENGTH_SHORT).show();
                    } else {
                        String password = passwordField.getText().toString()
                                .trim();
                        if (StringUtils.isEmpty(password)) {
                            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            String targetCardNumber = targetCardField.getText()
                                    .toString().trim();
                            if (StringUtils.isEmpty(targetCardNumber)) {
                                Toast.makeText(this, "请填写转入卡卡号",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                String confirmCardNumber = confirmCardField
                                        .getText().toString().trim();
                                if (StringUtils.isEmpty(confirmCardNumber)) {
                                    Toast.makeText(this, "请再次填写转入卡卡号",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // The comparison is exact on the trimmed strings, so " 123"
                                    // and "123" match, but any difference inside the number does
                                    // not.
                                    if (!targetCardNumber
                                            .equals(confirmCardNumber)) {
                                        Toast.makeText(this, "两次填写的卡号不一致",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The source card comes from the stored "user.cardnum"
                                        // property, not from cardNumberView, which shows a
                                        // formatted copy of that value.
                                        String sourceCardNum = appContext.getProperty("user.cardnum");
                        				Intent intent = new Intent(this,
        								MemberTEnsureActivity.class);
        				                intent.putExtra("outCarNumber", sourceCardNum);
        				                intent.putExtra("inCarNumber", targetCardNumber);
        						        	// The amount travels as a double extra, and
        						        	// isBindMemberCar is always 0 from this screen.
        						        	intent.putExtra("je", amount);
        						        	intent.putExtra("memberCarPwd", password);
        								intent.putExtra("authCode", authCodeStr);
        				    			intent.putExtra("isBindMemberCar", 0);
        					            startActivity(intent);
                                        
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_transaction);
        appContext = (AppContext) getApplication();
        backButton = (Button) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("关联会员卡转出");
        backButton.setOnClickListener(this);
        cardNumberView = (TextView) findViewById(R.id.transfer_cardnumber);
        balanceView = (TextView) findViewById(R.id.transfer_balance);
        transferButton = (Button) findViewById(R.id.transfer_btn);
        transferButton.setOnClickListener(this);
        scanButton = (ImageButton) findViewById(R.id.transfer_targetscan);
        scanButton.setOnClickListener(this);
        targetCardField = (EditText) findViewById(R.id.transfer_promotioncard);
        confirmCardField = (EditText) findViewById(R.id.transfer_promotioncardsure);
        confirmCardField.setOnKeyListener(new ConfirmCardKeyListener(this));
        amountField = (EditText) findViewById(R.id.transfer_amount);
        amountField.addTextChangedListener(new AmountWatcher(this));
        authCodeField = (EditText) findViewById(R.id.transfer_authcode);
        passwordField = (EditText) findViewById(R.id.transfer_password);
        
        // Defaults to 0 without the extra, which disables the transfer button below. The same
        // balance bounds the amount in submitTransfer.
        balance = getIntent().getDoubleExtra("mbcYe", 0);
        String cardNumber = AccountService.formatCardNumber(appContext.getProperty("user.cardnum"));
        cardNumberView.setText(cardNumber);
        String money = AccountService.formatMoney(" " + balance);
        balanceView.setText(money);
        // Matches the minimum of 1 enforced in submitTransfer, so with a balance under 1 no amount
        // could pass both the balance and minimum checks.
        if(balance < 1) {
            transferButton.setEnabled(false);
        }
    }
}
