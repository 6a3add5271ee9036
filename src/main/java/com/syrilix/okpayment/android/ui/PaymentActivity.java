/*
 * Presents the payment-method choice for one order. onCreate binds the views, reads fromType,
 * orderid and dptflag from the launching intent, shows the progress bar and starts
 * PaymentUtils.queryOrder, whose reply goes to a PaymentActivityHandler built with this activity.
 * Each of the three method rows forwards the amount due, order id and flag to its own payment
 * screen, but only while payAmount is nonzero and paying is false. A new intent marks paying and
 * queries the same order again. Leaving runs through openResultPage or a confirmation dialog,
 * depending on canLeave and payAmount.
 */
package com.syrilix.okpayment.android.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.ActivityStack;
import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.bbb.BbbHistoryOrderActivity;
import com.syrilix.okpayment.android.bbb.BbbHistoryOrderDetailActivity;
import com.syrilix.okpayment.android.bbb.BbbSpDetailActivity;

/**
 * 选择支付方式
 */

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    // 页面上各view
    private WindowManager windowManager;
    private Button button;
    private TextView titleView;
    ProgressBar progressBar;

    /**
     * Amount still due. While it is 0.0 the three method rows ignore taps, and the back key or
     * back button leave at once if canLeave is also false.
     */
    double payAmount = 0.0;// 需要支付金额
    /**
     * Read from the "fromType" extra with 0 as default; openResultPage uses it to pick which
     * earlier screens to close.
     */
    int fromType = 0;
    /**
     * Passed to queryOrder and forwarded as the "orderid" extra; getStringExtra gives null when
     * the launching intent lacks that extra, replacing this empty default.
     */
    String orderId = "";
    private String dptFlag = "";
    /**
     * Set in onNewIntent and cleared only through clearPaying; while true, taps on the method rows
     * do nothing.
     */
    boolean paying = false;
    /**
     * Starts true, so the leave dialog is what back shows until something sets this false.
     */
    boolean canLeave = true;
    /**
     * Compared with payAmount in openResultPage for fromType 101, 102 and 888; at 0.0 the two
     * differ whenever payAmount is nonzero.
     */
    double totalAmount = 0.0;
    int pendingCode = 0;

    /**
     * Used to size the dialogs; when null they keep their default width.
     */
    Display display;

    /**
     * Receives the replies of queryOrder; it is given this activity, and being in the same package
     * it can use the package-private fields and methods here.
     */
    Handler handler = new PaymentActivityHandler(this);
    AppContext appContext;

    private RelativeLayout pointcardLayout;
    private RelativeLayout unbindCardLayout;
    private RelativeLayout ecityLayout;
    TextView balanceView;
    TextView tipView;

    /**
     * Closes the screens that led to this payment, chosen by fromType, then this activity. For
     * example fromType 2 or 4 closes FzxhDetailActivity and PublicUtilitiesDXFZHActivity; a value
     * with no case, such as 5, closes only this activity.
     */
    final void openResultPage() {
        switch (fromType) {
            case 0: {
                ActivityStack.getInstance().finishActivity(MobilephoneRechargeDetailActivity.class);
                ActivityStack.getInstance().finishActivity(MobilephoneRechargeActivity.class);
            }
            break;
            case 1: {
                ActivityStack.getInstance().finishActivity(PublicUtilitiesRechargeDetailActivity.class);
                ActivityStack.getInstance().finishActivity(PublicUtilitiesFSDMRechargeActivity.class);
            }
            break;
            case 2:
            case 4: {
                ActivityStack.getInstance().finishActivity(FzxhDetailActivity.class);
                ActivityStack.getInstance().finishActivity(PublicUtilitiesDXFZHActivity.class);
            }
            break;
            case 3: {
                ActivityStack.getInstance().finishActivity(PublicUtilitiesRechargeDetailActivity.class);
                ActivityStack.getInstance().finishActivity(PublicUtilitiesOtherRechargeActivity.class);
            }
            break;
            case 101:
            case 102:
                // Only when the totals differ is the detail screen swapped for the history list:
                // totalAmount 50.0 and payAmount 20.0 opens CzjfHistoryActivity, while equal
                // values do neither.
                if (totalAmount != payAmount) {
                    ActivityStack.getInstance().finishActivity(CzjfHistoryDetailActivity.class);
                    startActivity(new Intent(PaymentActivity.this, CzjfHistoryActivity.class));
                }
                break;
            case 888:
                if (totalAmount != payAmount) {
                    ActivityStack.getInstance().finishActivity(BbbHistoryOrderDetailActivity.class);
                    startActivity(new Intent(PaymentActivity.this, BbbHistoryOrderActivity.class));
                }
                break;
            case 999:
                ActivityStack.getInstance().finishActivity(BbbSpDetailActivity.class);
                break;
        }
        // Reached for every fromType, so this screen always closes here.
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * 显示只有确定按钮的提示框
     */
    void showMessageDialog(String message) {
        // Not cancelable, so back and outside taps cannot dismiss it and closing is left to the
        // button listener. The dialog is shown before setContentView so its window exists when the
        // custom layout replaces the default content.
        AlertDialog alertDlg = new AlertDialog.Builder(this).create();
        alertDlg.setCancelable(false);
        alertDlg.show();
        Window window = alertDlg.getWindow();
        window.setContentView(R.layout.widget_dlg_colser);
        if (display != null) {
            WindowManager.LayoutParams params = alertDlg.getWindow().getAttributes();
            // Width is the screen width less 60 pixels, e.g. 720 gives 660.
            params.width = display.getWidth() - 60;
            alertDlg.getWindow().setAttributes(params);
        }
        TextView title = (TextView) window.findViewById(R.id.yc_dlg_confrim_title);
        TextView content = (TextView) window.findViewById(R.id.yc_dlg_confrim_content);
        title.setText("提示");
        content.setText(message);

        Button okBtn = (Button) window.findViewById(R.id.yc_dlg_confirm_btnok);
        okBtn.setText("确  定");
        // Gets both this activity and the dialog; the second button is hidden below, so this is
        // the only way out of the dialog.
        okBtn.setOnClickListener(new MessageDialogConfirmListener(this, alertDlg));

        ((Button) window.findViewById(R.id.yc_dlg_confirm_btnno)).setVisibility(View.GONE);
    }

    /**
     * 提示是否离开不后续支付
     */
    private void showLeaveDialog() {
        // Builds the same dialog as showMessageDialog but keeps both buttons: OK goes to
        // CloseAndFinishListener and cancel to CancelLeaveListener, each given this activity and
        // the dialog.
        AlertDialog alertDlg = new AlertDialog.Builder(this).create();
        alertDlg.setCancelable(false);
        alertDlg.show();
        Window window = alertDlg.getWindow();
        window.setContentView(R.layout.widget_dlg_colser);
        if (display != null) {
            WindowManager.LayoutParams params = alertDlg.getWindow().getAttributes();
            params.width = display.getWidth() - 60;
            alertDlg.getWindow().setAttributes(params);
        }
        TextView title = (TextView) window.findViewById(R.id.yc_dlg_confrim_title);
        TextView content = (TextView) window.findViewById(R.id.yc_dlg_confrim_content);
        title.setText("提示");
        content.setText("订单还未支付完成，您可以稍后继续支付。确定现在要离开?");

        Button okBtn = (Button) window.findViewById(R.id.yc_dlg_confirm_btnok);
        okBtn.setText("确 定");
        okBtn.setOnClickListener(new CloseAndFinishListener(this, alertDlg));

        Button cancleBtn = (Button) window.findViewById(R.id.yc_dlg_confirm_btnno);
        cancleBtn.setText("取 消");
        cancleBtn.setOnClickListener(new CancelLeaveListener(this, alertDlg));
    }

    void clearPaying() {
        paying = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.payment_back_button:
                // Direct exit needs canLeave false and payAmount zero; with canLeave still true,
                // as it starts, the leave dialog is shown instead. onKeyDown applies the same rule
                // to the hardware back key.
                if (!canLeave && (payAmount == 0.0 || payAmount == 0)) {
                    this.openResultPage();
                } else {
                    showLeaveDialog();
                }
                break;
            case R.id.payment_mbc:
                // Each method row is ignored while nothing is due or a payment is in progress,
                // e.g. payAmount 0.0, or paying true after onNewIntent.
                if (payAmount != 0.0 && !paying) {
                    Intent i = new Intent(this, PointcardLoginActivity.class);
                    i.putExtra("should_pay_money", payAmount);
                    i.putExtra("fromType", 1);// 从MBC卡过去的
                    i.putExtra("orderid", orderId);
                    i.putExtra("dptflag", dptFlag);
                    startActivity(i);
                }
                break;
            case R.id.payment_unbind_mbc:
                if (payAmount != 0.0 && !paying) {
                    Intent unbindIntent = new Intent(this, UnbindCardLoginActivity.class);
                    // The unbind-card screen gets fromType 99, where the MBC row sends 1.
                    unbindIntent.putExtra("fromType", 99);// 从未绑定卡过去的
                    unbindIntent.putExtra("should_pay_money", payAmount);
                    unbindIntent.putExtra("orderid", orderId);
                    unbindIntent.putExtra("dptflag", dptFlag);
                    startActivity(unbindIntent);
                }
                break;
            case R.id.payment_ectity:
                if (payAmount != 0.0 && !paying) {
                    // The Ecity screen gets no fromType extra; it reads only the amount, order id
                    // and flag.
                    Intent ecityIntent = new Intent(this, PaymentByEcityActivity.class);
                    ecityIntent.putExtra("should_pay_money", payAmount);
                    ecityIntent.putExtra("orderid", orderId);
                    ecityIntent.putExtra("dptflag", dptFlag);
                    startActivity(ecityIntent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_payment);

        appContext = (AppContext) getApplication();

        windowManager = this.getWindowManager();
        display = windowManager.getDefaultDisplay();

        button = (Button) findViewById(R.id.payment_back_button);
        titleView = (TextView) findViewById(R.id.payment_title_textview);
        titleView.setText(R.string.payment);
        button.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.payment_progressBar);

        // 初始化可用支付方式
        pointcardLayout = (RelativeLayout) findViewById(R.id.payment_mbc);
        unbindCardLayout = (RelativeLayout) findViewById(R.id.payment_unbind_mbc);
        ecityLayout = (RelativeLayout) findViewById(R.id.payment_ectity);
        pointcardLayout.setOnClickListener(this);
        unbindCardLayout.setOnClickListener(this);
        ecityLayout.setOnClickListener(this);
        balanceView = (TextView) findViewById(R.id.payment_balance);
        tipView = (TextView) findViewById(R.id.payment_pointcard_tip);

        Intent i = getIntent();
        // Extras are read only after all views are bound; a missing "fromType" yields 0, which
        // openResultPage handles as its first case.
        fromType = i.getIntExtra("fromType", 0);
        orderId = i.getStringExtra("orderid");
        dptFlag = i.getStringExtra("dptflag");

        PaymentUtils.showProgress(progressBar);
        // The query starts last, so any view the handler reaches through this activity is already
        // bound when a reply arrives.
        PaymentUtils.queryOrder(appContext, orderId, dptFlag, handler);
    }

    /*
     * 重载返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听键盘的返回键
            if (!canLeave && (payAmount == 0.0 || payAmount == 0)) {
                this.openResultPage();
            } else {
                showLeaveDialog();
            }

            // The back key is always consumed here, so super never finishes the activity on its
            // own.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent itself is not read; the query reuses the orderId and dptFlag stored by
        // onCreate.
        PaymentUtils.showProgress(progressBar);

        // Set before the query so method taps are ignored until clearPaying runs.
        paying = true;
        PaymentUtils.queryOrder(appContext, orderId, dptFlag, handler);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
