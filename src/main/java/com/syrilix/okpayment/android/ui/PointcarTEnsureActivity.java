/*
 * Confirmation screen for a point-card transfer. It shows the serial number, amount and target
 * card passed in the Intent, and fromType chooses between a card-to-card transfer and a transfer
 * into an E城通 account. confirmTransfer requires a login for the account case, then shows the
 * loading mask, locks the buttons, sets submitting, and starts PointcardTransferTask or
 * EcityTransferTask with PointcarTEnsureHandler. onNewIntent calls confirmTransfer again. Back is
 * swallowed while submitting is true, until clearSubmitting resets it.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;

public class PointcarTEnsureActivity extends BaseActivity implements View.OnClickListener {
  
  AppContext appContext;
  Button backButton;
  private TextView titleView;
  ProgressBar progressBar;
  FrameLayout loadingLayout;
  private LinearLayout maskLayout;
  private TextView loadingText;
  private TextView targetLabelView;
  private TextView serialView;
  private TextView moneyView;
  private TextView inCardView;
  Button confirmButton;
  
  private String serialNumber;
  private double outMoney;
  private String inCarNumber;
  private String payPassword;
  /**
   * 0 means a transfer to another card. Only the value 1 relabels the target as an E城通 account,
   * but any non-zero value takes the login-checked EcityTransferTask path.
   */
  private int fromType;
  
  boolean submitting = false;
  private Handler handler = new PointcarTEnsureHandler(this);
  
  // 转账请求结束，允许退出
  void clearSubmitting() {
    submitting = false;
  }
  
  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.back_button:
        finish();
        break;
      case R.id.confirm_btn:
        confirmTransfer();
        break;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pcte_activity);
    appContext = (AppContext) getApplication();
    backButton = (Button) findViewById(R.id.back_button);
    titleView = (TextView) findViewById(R.id.view_title);
    progressBar = (ProgressBar) findViewById(R.id.more_loading);
    
    titleView.setText("转账详情");
    backButton.setOnClickListener(this);
    
    targetLabelView = (TextView) findViewById(R.id.transfer_target);
    serialView = (TextView) findViewById(R.id.serial_no);
    moneyView = (TextView) findViewById(R.id.transfer_money);
    inCardView = (TextView) findViewById(R.id.card_number);
    confirmButton = (Button) findViewById(R.id.confirm_btn);
    confirmButton.setOnClickListener(this);
    
    loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
    maskLayout = (LinearLayout) findViewById(R.id.mask_layout);
    // The low alpha leaves the mask mostly see-through. As a click listener with no matching case
    // in onClick, it absorbs taps on the controls beneath it while the mask is shown.
    maskLayout.getBackground().setAlpha(30);
    maskLayout.setOnClickListener(this);
    loadingText = (TextView) findViewById(R.id.loading_text);
    loadingText.setText("正为您转账中");
    
    Intent intent = getIntent();
    serialNumber = intent.getStringExtra("serialNumber");
    outMoney = intent.getDoubleExtra("outMoney", 0);
    inCarNumber = intent.getStringExtra("inCarNumber");
    payPassword = intent.getStringExtra("jdkmm");
    fromType = intent.getIntExtra("fromType", 0);
    if (fromType == 1) {
      targetLabelView.setText("转入E城通帐号");      
    }
    serialView.setText(serialNumber);
    // The amount is turned to a string before formatting; for example, 12.5 is passed as "12.5".
    moneyView.setText(AccountService.formatMoney("" + outMoney));
    inCardView.setText(inCarNumber);
  }
  
  // 控制是否可退出
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && submitting) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent); 
    confirmTransfer();
  }
  
  private void confirmTransfer() {
    // This is the same as fromType != 0.
    if (fromType != 0 ? true : false) {
      if (!appContext.isLogin()) {
        if (appContext.hasLoginRecord()) {
          // A user with a login record gets the quick login, others the full login. Both are
          // opened with request code 11.
          AccountService.showQuickLogin(this, 11);
          overridePendingTransition(R.anim.push_up_in, R.anim.fade);
        } else {
          AccountService.showLogin(this, 11);
          overridePendingTransition(R.anim.push_up_in, R.anim.fade);
        }
        // Returning here leaves submitting false and the buttons active; nothing is sent on this
        // pass.
        return;
      }
    }
    AccountService.showProgress(progressBar);
    loadingLayout.setVisibility(View.VISIBLE);
    backButton.setClickable(false);
    confirmButton.setClickable(false);
    submitting = true;
    if (fromType == 0) {
      // The card-to-card task gets the target card number from the Intent. The account transfer
      // instead uses the user's own card number from stored properties, and inCarNumber is only
      // displayed.
      new PointcardTransferTask(appContext, inCarNumber, payPassword, handler).start();
    } else {
      String cardNo = appContext.getProperty("user.cardnum");
      new EcityTransferTask(appContext, cardNo, payPassword, handler).start();
    }
  }
  
}
