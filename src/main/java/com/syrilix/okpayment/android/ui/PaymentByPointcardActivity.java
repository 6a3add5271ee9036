/*
 * Shows a point card's serial number and balance next to the amount due, pre-fills the amount to
 * pay, and sends the payment through AccountService. onCreate reads the order id, dpt flag,
 * password and card info from the launching Intent. When the pay button is pressed, onClick checks
 * the entered amount, locks the back and pay buttons, and sets paying before sending the request.
 * The result comes back on PaymentByPointcardHandler, which is built with this activity. While
 * paying is true, onKeyDown swallows Back; clearPaying is the only method here that resets it.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.bean.PointCardInfo;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

/** 积点卡付款界面 */
public class PaymentByPointcardActivity extends BaseActivity implements View.OnClickListener {
  private AppContext appContext;
  Button backButton;
  private TextView titleView;
  
  ProgressBar progressBar;
  FrameLayout loadingLayout;
  private LinearLayout maskLayout;
  private TextView loadingText;
  
  private TextView cardNoView;
  private TextView balanceView;
  private TextView shouldPayView;
  EditText amountInput;
  Button payButton;
  
  private PointCardInfo cardInfo;
  /**
   * Both stay 0 when the Intent carries no card info or no should_pay_money extra, so with no card
   * any positive amount fails the balance check.
   */
  private double shouldPayMoney = 0;
  private double balance = 0;
  private String payPassword = "";
  private String orderId = "";
  private String dptFlag = "";
  
  /**
   * Set to true just before the request is sent. It returns to false only through clearPaying.
   */
  boolean paying = false;
  private Handler handler = new PaymentByPointcardHandler(this);
  
  boolean resumed = false;
  
  // 支付请求结束，允许退出
  void clearPaying() {
    paying = false;
  }
  
  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.back_button:
        finish();
        break;
      case R.id.pay_button:
        // The trimmed text is what gets sent later, so leading or trailing spaces never reach the
        // request.
        String amountStr = amountInput.getText().toString().trim();
        if (StringUtils.isEmpty(amountStr)) {
          Toast.makeText(this, "支付金额不能为空", Toast.LENGTH_SHORT).show();
          return;
        }
        double amount;
        try {
          amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) {
          Toast.makeText(this, "支付金额格式不正确", Toast.LENGTH_SHORT).show();
          return;
        }
        // Only an amount above the balance is refused; with a balance of 50, an amount of 50
        // passes and 60.5 is refused.
        if (balance < amount) {
          Toast.makeText(this, "支付金额不能大于当前卡余额", Toast.LENGTH_LONG).show();
          return;
        }
        // The card number comes from the app's stored properties, not from the card info in the
        // Intent.
        String cardNum = appContext.getProperty("user.cardnum");
        loadingLayout.setVisibility(View.VISIBLE);
        AccountService.showProgress(progressBar);
        // Both buttons stop taking clicks so a second request can't be started; nothing in this
        // file makes them clickable again.
        payButton.setClickable(false);
        backButton.setClickable(false);
        paying = true;
        // The trimmed text amountStr is sent, not the parsed double, so the request carries the
        // amount exactly as typed.
        AccountService.requestPayment(appContext, orderId, dptFlag, cardNum, "", "03", amountStr, payPassword, "", "", "", handler);
        break;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pcpm_activity);
    appContext = (AppContext) getApplication();
    
    backButton = (Button) findViewById(R.id.back_button);
    titleView = (TextView) findViewById(R.id.view_title);
    titleView.setText(R.string.payment_by_pointcard);
    backButton.setOnClickListener(this);
    progressBar = (ProgressBar) findViewById(R.id.more_loading);
    
    loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
    maskLayout = (LinearLayout) findViewById(R.id.mask_layout);
    // The alpha is on the 0–255 scale, so 30 leaves the mask mostly see-through. Registering a
    // click listener makes the mask clickable, and onClick has no case for its id, so taps on the
    // mask do nothing and don't reach the views under it.
    maskLayout.getBackground().setAlpha(30);
    maskLayout.setOnClickListener(this);
    loadingText = (TextView) findViewById(R.id.loading_text);
    loadingText.setText("请求支付中");
    
    cardNoView = (TextView) findViewById(R.id.pc_card_no);
    balanceView = (TextView) findViewById(R.id.pc_card_balance);
    shouldPayView = (TextView) findViewById(R.id.should_pay_money);
    amountInput = (EditText) findViewById(R.id.amount_text);    
    amountInput.addTextChangedListener(new AmountTextWatcher(this));
    payButton = (Button) findViewById(R.id.pay_button);
    payButton.setOnClickListener(this);

    Intent intent = getIntent();
    orderId = intent.getStringExtra("orderid");
    dptFlag = intent.getStringExtra("dptflag");
    payPassword = intent.getStringExtra("jdkmm");
    cardInfo = (PointCardInfo) intent.getSerializableExtra("jdInfo");
    if (cardInfo != null) {
      balance = cardInfo.getBalance();
      cardNoView.setText(cardInfo.getSerialNumber());
      // formatMoney receives the balance with a leading space joined on.
      balanceView.setText(AccountService.formatMoney(" " + cardInfo.getBalance()));
    }
    shouldPayMoney = intent.getDoubleExtra("should_pay_money", 0);
    shouldPayView.setText(AccountService.formatMoney(" " + shouldPayMoney));
    
    // Pre-fills the smaller of balance and amount due. With a balance of 30.0 and 45.5 due, the
    // field shows "30.0"; with a balance of 100 it shows "45.5". When the two are equal, the
    // second branch writes the same value.
    if (balance < shouldPayMoney) {
      amountInput.setText(balance + "");
    }
    if (balance >= shouldPayMoney) {
      amountInput.setText(shouldPayMoney + "");
    }
  }
  
  // 控制是否可退出
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consumes Back only while a payment request is in flight; in every other case the key goes on
    // to BaseActivity.
    if (keyCode == KeyEvent.KEYCODE_BACK && paying) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    // EasyTracker's activityStart and activityStop calls are paired across onStart and onStop so
    // that analytics sees each visible period of the screen.
    EasyTracker.getInstance().activityStart(this);
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    EasyTracker.getInstance().activityStop(this);
  }
  
}
