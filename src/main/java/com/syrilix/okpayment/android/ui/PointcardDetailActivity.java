/*
 * Detail screen for one point card. It shows the card's serial, balance, expiry date and a list of
 * records taken from the jdInfo extra, and keeps the jdkmm password for later calls. Tapping the
 * card-transfer row opens PointcardToMActivity. Tapping the E城通 row requires a login, then
 * openEcityTransfer opens PointcarTEnsureActivity with fromType 1. The extend button shows a fee
 * and new-date confirmation before extend starts Cjjdyq. onNewIntent either continues the E城通
 * transfer when fromLogin is set or refreshes the card through AccountService.queryPointcard, and
 * results arrive on PointcardDetailHandler. While extending is true, both the back button and the
 * Back key are ignored, until clearExtending resets it.
 */
package com.syrilix.okpayment.android.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.PointcardAdapter;
import com.syrilix.okpayment.android.bean.PointCardInfo;
import com.syrilix.okpayment.android.util.DateUtils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Deprecation is suppressed for Display.getWidth, which is used to size the extend dialog.
 */
@SuppressWarnings("deprecation")
public class PointcardDetailActivity extends BaseActivity implements View.OnClickListener {
  
  AppContext appContext;
  private WindowManager windowManager;
  private Display display;
  
  private Button backButton;
  private TextView titleView;
  ProgressBar progressBar;
  RelativeLayout cardTransferItem;
  RelativeLayout ecityTransferItem;
  TextView cardNoView;
  TextView balanceView;
  TextView dateView;
  Button extendButton;
  
  private ListView listView;
  PointcardAdapter adapter;

  PointCardInfo cardInfo;
  /**
   * The adapter holds this same list object, so onCreate refills it in place and then notifies the
   * adapter instead of building a new adapter.
   */
  List records = new ArrayList();
  
  // 用于校验的密码
  String payPassword = "";
  
  private boolean fromLogin = false;
  Handler handler = new PointcardDetailHandler(this);
  
  boolean extending = false;
  
  // 延期请求结束，允许退出
  void clearExtending() {
    extending = false;
  }
  
  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.back_button:
        // Unlike the other screens, the on-screen back button is also blocked while extending.
        if (!extending) {
          finish();
        }
        break;
      case R.id.card_transfer_item:
        if (cardInfo == null) {          
          Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
          return;
        }
        // Only a balance of exactly zero is refused; any positive fraction goes through.
        if (cardInfo.getBalance() == 0 || cardInfo.getBalance() == 0) {
          Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
          return;
        } 
        Intent intent = new Intent(this, PointcardToMActivity.class);
        // The next screen receives the balance, the password, the serial number and fromType 0.
        intent.putExtra("jdkye", cardInfo.getBalance());
        intent.putExtra("jdkmm", payPassword);
        intent.putExtra("serialNumber", cardInfo.getSerialNumber());
        intent.putExtra("fromType", 0);
        startActivity(intent);
        break;
      case R.id.ecity_transfer_item:
        if (cardInfo == null) {
          Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
          return;
        }
        if (cardInfo.getBalance() == 0 || cardInfo.getBalance() == 0) {
          Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
          return;
        } 
        if (!appContext.isLogin()) {
          if (appContext.hasLoginRecord()) {
            // The login is opened with request code 7. A later Intent with fromLogin set to true
            // makes onNewIntent go straight to the transfer.
            AccountService.showQuickLogin(this, 7);
            overridePendingTransition(R.anim.push_up_in, R.anim.fade);
          } else {
            AccountService.showLogin(this, 7);
            overridePendingTransition(R.anim.push_up_in, R.anim.fade);
          }
          return;
        }
        openEcityTransfer();
        break;
      case R.id.extend_button:
        final AlertDialog extendDialog = new AlertDialog.Builder(this).create();
        // The dialog can't be cancelled with Back, so only its two buttons close it.
        extendDialog.setCancelable(false);
        extendDialog.show();
        Window extendWindow = extendDialog.getWindow();
        extendWindow.setContentView(R.layout.alert_dialog);
        if (display != null) {
          WindowManager.LayoutParams localLayoutParams2 = extendDialog.getWindow().getAttributes();
          localLayoutParams2.width = display.getWidth() - 60;
          extendDialog.getWindow().setAttributes(localLayoutParams2);
        }
        TextView extendTitle = (TextView) extendWindow.findViewById(R.id.dialog_title);
        TextView extendContent = (TextView) extendWindow.findViewById(R.id.dialog_content);
        extendTitle.setText("提示");
        // This default text is shown only when there is no card info to compute a date and fee
        // from.
        String content = "本次操作将延期90天,手续费2%,最多收取5个积点,您确定要延期吗?";
        if (cardInfo != null) {
          DateUtils.getCurrentDate();
          String day = "";
          // An expired card is extended from today; a card that is still valid is extended from
          // its current expiry date.
          if (DateUtils.isExpired(cardInfo.getExpireDate())) {
            day = DateUtils.getExtendedDate(DateUtils.getCurrentDate());            
          } else {
            day = DateUtils.getExtendedDate(cardInfo.getExpireDate());
          }
          // The fee is 2% of the balance, capped at 5. A balance of 100 gives 2.0; a balance of
          // 300 gives 6.0, which is cut to 5.0.
          double fee = cardInfo.getBalance() * 0.02;
          fee = fee > 5 ? 5 : fee;
          content = "延期后新的到期日期为" + day + "日,本次延期需要扣除手续费" + fee + "元";
        }
        extendContent.setText(content);
        Button extendConfirm = (Button) extendWindow.findViewById(R.id.dialog_btn_ok);
        extendConfirm.setText("确  定");
        extendConfirm.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The dialog is closed before the request starts, so the progress bar isn't covered by
            // the dialog.
            extendDialog.dismiss();
            extend();
          }
        });
        Button extendCancel = (Button) extendWindow.findViewById(R.id.dialog_btn_cancel);
        extendCancel.setText("取  消");
        extendCancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            extendDialog.dismiss();
          }
        });
        break;          
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pcd_activity);
    appContext = (AppContext) getApplication();
    windowManager = getWindowManager();
    display = windowManager.getDefaultDisplay();
    
    backButton = (Button) findViewById(R.id.back_button);
    titleView = (TextView) findViewById(R.id.view_title);
    titleView.setText(R.string.pointcard_detail_title);
    backButton.setOnClickListener(this);
    progressBar = (ProgressBar) findViewById(R.id.more_loading);
    
    cardTransferItem = (RelativeLayout) findViewById(R.id.card_transfer_item);
    ecityTransferItem = (RelativeLayout) findViewById(R.id.ecity_transfer_item);
    cardTransferItem.setOnClickListener(this);
    ecityTransferItem.setOnClickListener(this);
    
    extendButton = (Button) findViewById(R.id.extend_button);
    extendButton.setOnClickListener(this);
    
    listView = (ListView) findViewById(R.id.pc_listview);
    View headerView = LayoutInflater.from(this).inflate(R.layout.pc_listview_header_item, null);
    // The header is added before setAdapter, which older Android versions require for
    // addHeaderView.
    listView.addHeaderView(headerView);
    adapter = new PointcardAdapter(this, records);
    listView.setAdapter(adapter);
    
    cardNoView = (TextView) findViewById(R.id.pc_no_text);
    balanceView = (TextView) findViewById(R.id.pc_balance_text);
    dateView = (TextView) findViewById(R.id.pc_date);
    
    Intent intent = getIntent();
    payPassword = intent.getStringExtra("jdkmm");
    cardInfo = (PointCardInfo) intent.getSerializableExtra("jdInfo");
    if (cardInfo != null) {      
      cardNoView.setText(" " + cardInfo.getSerialNumber());
      balanceView.setText(AccountService.formatMoney(" " + cardInfo.getBalance()));
      dateView.setText(DateUtils.formatDate(cardInfo.getExpireDate()));
      
      // The extend button is shown only while today is before the deadline derived from the expiry
      // date; after that it is hidden.
      String expireDate = DateUtils.getExtendDeadline(cardInfo.getExpireDate());
      if (DateUtils.isBefore(DateUtils.getCurrentDate(), expireDate)) {
        extendButton.setVisibility(View.VISIBLE);
      } else {
        extendButton.setVisibility(View.GONE);
      }
      
      if (cardInfo.getBalance() != 0) {
        cardInfo.getBalance();
      }
      // Records are copied only when the card has some; otherwise the list stays empty.
      if (cardInfo.getRecords().size() > 0) {
        records.clear();
        records.addAll(cardInfo.getRecords());
      }
    }
    adapter.notifyDataSetChanged();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && extending) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The extra is cleared right after it is read, so it only picks the branch for this one
    // Intent.
    fromLogin = intent.getBooleanExtra("fromLogin", false);
    if (fromLogin) {
      fromLogin = false;
      openEcityTransfer();
    } else {
      refreshCardInfo();
    }
  }
  
  final void refreshCardInfo() {
    // Both transfer rows stop taking clicks while the query is running; this method does not make
    // them clickable again.
    ecityTransferItem.setClickable(false);
    cardTransferItem.setClickable(false);
    AccountService.showProgress(progressBar);
    AccountService.queryPointcard(appContext, payPassword, handler);
  }
  
  // E城通转账
  private void openEcityTransfer() {
    // This method reads cardInfo without a null check. The click path reaches it only after
    // confirming that cardInfo exists.
    String cardNumber = appContext.getProperty("user.cardnum");
    Intent intent = new Intent(this, PointcarTEnsureActivity.class);
    intent.putExtra("serialNumber", cardInfo.getSerialNumber());
    intent.putExtra("outMoney", cardInfo.getBalance());
    intent.putExtra("inCarNumber", cardNumber);
    intent.putExtra("jdkmm", payPassword);
    intent.putExtra("fromType", 1);
    startActivity(intent);
  }
  
  // 积点延期
  private void extend() {
    // With no card info, an empty serial is sent.
    String serial = cardInfo != null ? cardInfo.getSerialNumber() : "";
    // The extend button is disabled here, but extending itself is not set.
    extendButton.setClickable(false);
    AccountService.showProgress(progressBar);
    Cjjdyq cjjdyq = new Cjjdyq(appContext, serial, handler);
    cjjdyq.start();
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    EasyTracker.getInstance().activityStart(this);
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    EasyTracker.getInstance().activityStop(this);
  }
  
}
