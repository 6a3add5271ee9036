/*
 * Entry menu for life payments. Each of eight rows sets selectedType to a value from 0 to 7, and
 * openService turns that value into a recharge screen, adding a fromType extra when one screen
 * serves several variants. onResume shows the history button only to a logged-in user. The resumed
 * flag is true from onResume until the back button or onStop clears it. showUnpaidOrderDialog
 * builds a custom dialog from orderId and dptFlag and hands the two buttons to CancelOrderListener
 * and ContinuePayListener. PaymentHomeHandler receives this activity, and clearPendingPayment
 * resets pendingPayment.
 */
package com.syrilix.okpayment.android.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.google.analytics.tracking.android.EasyTracker;

/** 生活缴费 */
@SuppressWarnings("deprecation")
public class PaymentHomeActivity extends BaseActivity implements View.OnClickListener {
  
  AppContext appContext;
  private WindowManager windowManager;
  /**
   * Kept from onCreate so that dialogs can be sized to the screen width.
   */
  Display display;
  
  private Button backButton;
  private TextView titleView;
  ProgressBar progressBar;
  
  private Button historyButton;
  private RelativeLayout mobileRechargeItem;
  private RelativeLayout fsdmRechargeItem;
  private RelativeLayout fsdmRechargeItem2;
  private RelativeLayout fsdmRechargeItem3;
  private RelativeLayout dxfzhItem;
  private RelativeLayout otherRechargeItem;
  private RelativeLayout otherRechargeItem2;
  private RelativeLayout dxfzhItem2;
  private TextView balanceView;
  
  /**
   * Both fields are read by showUnpaidOrderDialog; nothing in this file assigns them after they
   * start empty.
   */
  String orderId = "";
  String dptFlag = "";
  /**
   * Written by onClick and read by openService right after, so each click launches the screen for
   * the row that was just tapped.
   */
  private int selectedType = 0;
  
  boolean pendingPayment = false;
  boolean resumed = false;
  
  Handler handler = new PaymentHomeHandler(this);
  
  void clearPendingPayment() {
    pendingPayment = false;
  }
  
  // 提示存在未支付订单，可取消订单或继续支付
  void showUnpaidOrderDialog() {
    // setContentView on the window is called after show(), so the custom layout replaces the
    // content that show() sets up for the AlertDialog.
    AlertDialog dialog = new AlertDialog.Builder(this).create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.alert_dialog);
    if (display != null) {
      WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
      // The width is the screen width less 60 pixels, so a 720-pixel display gives a 660-pixel
      // dialog. Display.getWidth is deprecated, which is why the class suppresses deprecation
      // warnings.
      layoutParams.width = display.getWidth() - 60;
      dialog.getWindow().setAttributes(layoutParams);
    }
    TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
    TextView dialogContent = (TextView) window.findViewById(R.id.dialog_content);
    dialogTitle.setText("未支付订单");
    String content = "您有一笔未支付的充值订单[" + orderId + "]，请选择处理方式:";
    // A dptFlag of "03" picks the utilities message with its 24-hour repeat warning. Any other
    // value, including null, picks the generic recharge-order message built above. Both messages
    // embed orderId.
    dialogContent.setText("03".equals(dptFlag)
        ? "您有一笔未支付的水电燃订单[" + orderId + "]，该订单在24小时之内是不能重复下订，还要继续?"
        : content);
    // The layout's ok button is relabelled to cancel the order, and the layout's cancel button
    // becomes continue paying. Each listener gets the dialog so it can close it.
    Button cancelOrderButton = (Button) window.findViewById(R.id.dialog_btn_ok);
    cancelOrderButton.setText("取消订单");
    cancelOrderButton.setOnClickListener(new CancelOrderListener(this, dialog));
    Button continuePayButton = (Button) window.findViewById(R.id.dialog_btn_cancel);
    continuePayButton.setText("继续支付");
    continuePayButton.setOnClickListener(new ContinuePayListener(this, dialog));
  }
  
  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.back_button:
        // Cleared before finish so nothing that checks resumed treats the closing screen as
        // active.
        resumed = false;
        finish();
        break;
      case R.id.history_button:
        startActivity(new Intent(this, CzjfHistoryActivity.class));
        break;
      case R.id.mobile_recharge_item:
        selectedType = 0;
        openService();
        break;
      case R.id.fsdm_recharge_item:
        selectedType = 1;
        openService();
        break;
      case R.id.fsdm_recharge_item2:
        selectedType = 2;
        openService();
        break;
      case R.id.fsdm_recharge_item3:
        selectedType = 3;
        openService();
        break;
      case R.id.dxfzh_item:
        selectedType = 4;
        openService();
        break;
      case R.id.other_recharge_item:
        selectedType = 5;
        openService();
        break;
      case R.id.other_recharge_item2:
        selectedType = 6;
        openService();
        break;
      case R.id.dxfzh_item2:
    	selectedType = 7;
    	openService();
    	break;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pli_activity);
    appContext = (AppContext) getApplication();
    windowManager = getWindowManager();
    display = windowManager.getDefaultDisplay();
    
    backButton = (Button) findViewById(R.id.back_button);
    titleView = (TextView) findViewById(R.id.view_title);
    titleView.setText(R.string.payment_life_title);
    backButton.setOnClickListener(this);
    progressBar = (ProgressBar) findViewById(R.id.more_loading);
    
    historyButton = (Button) findViewById(R.id.history_button);
    historyButton.setOnClickListener(this);
    
    balanceView = (TextView) findViewById(R.id.balance_text);
    
    mobileRechargeItem = (RelativeLayout) findViewById(R.id.mobile_recharge_item);
    fsdmRechargeItem = (RelativeLayout) findViewById(R.id.fsdm_recharge_item);
    fsdmRechargeItem2 = (RelativeLayout) findViewById(R.id.fsdm_recharge_item2);
    fsdmRechargeItem3 = (RelativeLayout) findViewById(R.id.fsdm_recharge_item3);
    dxfzhItem = (RelativeLayout) findViewById(R.id.dxfzh_item);
    otherRechargeItem = (RelativeLayout) findViewById(R.id.other_recharge_item);
    otherRechargeItem2 = (RelativeLayout) findViewById(R.id.other_recharge_item2);
    dxfzhItem2 = (RelativeLayout) findViewById(R.id.dxfzh_item2);
    
    mobileRechargeItem.setOnClickListener(this);
    fsdmRechargeItem.setOnClickListener(this);
    fsdmRechargeItem2.setOnClickListener(this);
    fsdmRechargeItem3.setOnClickListener(this);
    dxfzhItem.setOnClickListener(this);
    otherRechargeItem.setOnClickListener(this);
    otherRechargeItem2.setOnClickListener(this);
    dxfzhItem2.setOnClickListener(this);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
    // This check runs on every resume, so a user who logs in on another screen sees the history
    // button on returning.
    if (appContext.isLogin()) {
      historyButton.setVisibility(View.VISIBLE);
    } else {
      historyButton.setVisibility(View.GONE);
    }
  }
  
  /**
   * Launches the screen for the selected type. 0 opens mobile recharge. 1–3 open the same FSDM
   * screen with fromType 0–2. 4 and 7 open DXFZH with fromType 0 and 1. 5 and 6 open the
   * other-recharge screen with fromType 0 and 1. Any other value starts nothing.
   */
  final void openService() {
    Intent intent = null;
    switch(selectedType) {
      case 0:
        intent = new Intent(this, MobilephoneRechargeActivity.class);
        startActivity(intent);
        break;
      case 1:
        intent = new Intent(this, PublicUtilitiesFSDMRechargeActivity.class);
        intent.putExtra("fromType", 0);
        startActivity(intent);
        break;
      case 2:
        intent = new Intent(this, PublicUtilitiesFSDMRechargeActivity.class);
        intent.putExtra("fromType", 1);
        startActivity(intent);
        break;
      case 3:
        intent = new Intent(this, PublicUtilitiesFSDMRechargeActivity.class);
        intent.putExtra("fromType", 2);
        startActivity(intent);
        break;
      case 4:
        intent = new Intent(this, PublicUtilitiesDXFZHActivity.class);
        intent.putExtra("fromType", 0);
        startActivity(intent);
        break;
      case 5:
        intent = new Intent(this, PublicUtilitiesOtherRechargeActivity.class);
        intent.putExtra("fromType", 0);
        startActivity(intent);
        break;
      case 6:
        intent = new Intent(this, PublicUtilitiesOtherRechargeActivity.class);
        intent.putExtra("fromType", 1);
        startActivity(intent);
        break;
      case 7:
        intent = new Intent(this, PublicUtilitiesDXFZHActivity.class);
        intent.putExtra("fromType", 1);
        startActivity(intent);
        break;
    }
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
    // Cleared on stop as well as on back, so resumed is false whenever the screen is not visible.
    resumed = false;
  }
  
}
