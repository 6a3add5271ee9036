/*
 * Takes an amount, payment password and SMS code and submits payment of one order from the card
 * number stored under "user.cardnum". onCreate reads the order id, flag and amount due from the
 * intent, starts a balance query and a card status query, and schedules EcityCountdownTask every
 * second; replies go to EcityPaymentHandler, which like the task is given this activity. The
 * get-code button requests a code with type "02", and the pay button validates the inputs, locks
 * the screen and calls PaymentUtils.pay. Package-private members such as cardBalance,
 * startCountdown, enableGetCode, clearPaying and showNoPasswordDialog form the shared state those
 * same-package helpers can use.
 */
package com.syrilix.okpayment.android.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.mr.utils.MoneyUtils;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 执行易城 支付
 */
public class PaymentByEcityActivity extends BaseActivity implements
        View.OnClickListener {
    // 传入变量
    private String orderId = "";// 订单ID
    private String dptFlag = "";// 服务标志
    /**
     * Amount due, read from "should_pay_money" with 0.0 as default and shown in amountView.
     */
    double payMoney = 0.0;
    /**
     * Starts at 0.0, so until it is updated any positive amount fails the balance check in
     * onClick; e.g. 0.01 is above 0.0 and rejected.
     */
    double cardBalance = 0.0;
    /**
     * Sent as the remark argument of PaymentUtils.pay; this class never assigns it.
     */
    String extraInfo = "";// 备注

    /**
     * Cleared by startCountdown and set again by enableGetCode.
     */
    boolean canGetCode = true;
    /**
     * Reset to 60 by startCountdown.
     */
    int countdownSeconds = 60;
    /**
     * True from pay submission until clearPaying; onKeyDown swallows the back key while it is set.
     */
    boolean paying = false;

    Handler handler = new EcityPaymentHandler(this);
    AppContext appContext;

    // 界面上各view
    private WindowManager windowManager;
    Button backButton;
    private TextView titleView;
    ProgressBar progressBar;
    FrameLayout loadingLayout;
    private LinearLayout maskLayout;// 透明层
    private TextView statusView;
    TextView hintView;
    TextView tipView;
    private TextView amountView;
    EditText amountInput;
    EditText passwordInput;
    private EditText smsCodeInput;
    Button getCodeButton;
    Button payButton;
    // 倒数
    private Timer countdownTimer;
    /**
     * Created with the field so each activity instance schedules its own task; a TimerTask cannot
     * be scheduled twice.
     */
    private TimerTask countdownTask = new EcityCountdownTask(this);
    boolean smsCodeSent = false;

    Display display;

    /**
     * 提示E城通账户未设置密码
     */
    void showNoPasswordDialog() {
        AlertDialog alertDlg = new AlertDialog.Builder(this).create();
        alertDlg.setCancelable(false);
        alertDlg.show();
        Window window = alertDlg.getWindow();
        window.setContentView(R.layout.widget_dlg_colser);
        if (display != null) {
            WindowManager.LayoutParams params = alertDlg.getWindow().getAttributes();
            // Screen width less 60 pixels; a null display keeps the default width.
            params.width = display.getWidth() - 60;
            alertDlg.getWindow().setAttributes(params);
        }
        TextView title = (TextView) window.findViewById(R.id.yc_dlg_confrim_title);
        TextView content = (TextView) window.findViewById(R.id.yc_dlg_confrim_content);
        title.setText("提示");
        content.setText("检测到您的E城通账户没有设置密码，请登录到百联E城网站设置密码");

        Button okBtn = (Button) window.findViewById(R.id.yc_dlg_confirm_btnok);
        okBtn.setText("我知道了");
        okBtn.setOnClickListener(new NoPasswordDialogListener(this, alertDlg));

        ((Button) window.findViewById(R.id.yc_dlg_confirm_btnno)).setVisibility(View.GONE);
    }

    void enableGetCode() {
        canGetCode = true;
    }

    /**
     * Starts no timer; the countdown task has run every second since onCreate, so this only resets
     * the counter and blocks further code requests.
     */
    void startCountdown() {
        countdownSeconds = 60;
        canGetCode = false;
        getCodeButton.setEnabled(false);
    }

    void clearPaying() {
        paying = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.payment_back_button:
                finish();
                break;
            case R.id.pointcard_getsmscode:
                // Disabled and relabelled before the request so repeated taps cannot send a second
                // one while it is pending.
                getCodeButton.setEnabled(false);
                getCodeButton.setText("获取中");
                String cardNo = appContext.getProperty("user.cardnum");
                PaymentUtils.showProgress(progressBar);
                // Code type "02" here, where the MBC screen sends "01".
                PaymentUtils.requestSmsCode(appContext, cardNo, "02", handler);
                break;
            case R.id.pointcard_paybutton:
                // 校验金额是否为空、是否大于账户余额
                String amountString = amountInput.getText().toString();
                if (StringUtils.isEmpty(amountString)) {
                    Toast.makeText(this, "支付金额不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Input that is not a number is rejected here with a message.
                double useAmount;
                try {
                    useAmount = Double.parseDouble(amountString);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "支付金额格式不正确", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Equal amounts pass: 30 with balance 30 goes on, 30.01 is rejected.
                if (cardBalance < useAmount) {
                    Toast.makeText(this, "支付金额不能大于当前卡余额",
                            Toast.LENGTH_LONG).show();
                    break;
                }
                // Password and code are trimmed, so an entry of only spaces counts as empty.
                String payPassword = passwordInput.getText().toString().trim();
                if (StringUtils.isEmpty(payPassword)) {
                    Toast.makeText(this, "支付密码不能为空", Toast.LENGTH_LONG).show();
                    break;
                }
                String smsCode = smsCodeInput.getText().toString().trim();
                if (StringUtils.isEmpty(smsCode)) {
                    Toast.makeText(this, "手机短信验证码不能为空",
                            Toast.LENGTH_LONG).show();
                    break;
                }

                String yckh = appContext.getProperty("user.cardnum");
                // Locks the screen before sending: the overlay and progress bar show and both pay
                // and back stop taking clicks; setting paying also makes onKeyDown swallow the
                // back key.
                loadingLayout.setVisibility(View.VISIBLE);
                { // 锁定
                    PaymentUtils.showProgress(progressBar);
                    payButton.setClickable(false);
                    backButton.setClickable(false);
                }
                paying = true;
                // The amount is sent as the typed text, not the parsed double, with "25" as the
                // type code and empty strings in the card and transaction-type slots that the MBC
                // screen fills.
                PaymentUtils.pay(appContext, orderId, dptFlag, yckh,
                        "", "25", amountString, smsCode, payPassword,
                        this.extraInfo, "", handler);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_payment_ecity);

        appContext = (AppContext) getApplication();

        windowManager = this.getWindowManager();
        display = windowManager.getDefaultDisplay();

        // 处理界面
        backButton = (Button) findViewById(R.id.payment_back_button);
        titleView = (TextView) findViewById(R.id.payment_title_textview);
        titleView.setText(R.string.electronic_ecity);
        titleView.requestFocus();
        titleView.setFocusableInTouchMode(true);
        backButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.payment_progressBar);
        loadingLayout = (FrameLayout) findViewById(R.id.payment_frame);
        maskLayout = (LinearLayout) findViewById(R.id.LinearPaymentCode);
        // Alpha 30 on the 0–255 scale leaves the mask faint; its click listener has no case in
        // onClick, so taps on it are consumed and do nothing.
        maskLayout.getBackground().setAlpha(30);
        maskLayout.setOnClickListener(this);
        statusView = (TextView) findViewById(R.id.PaymentLoadingStatus);
        statusView.setText("请求支付中");
        payButton = (Button) findViewById(R.id.pointcard_paybutton);
        payButton.setOnClickListener(this);
        payButton.setEnabled(true);
        amountView = (TextView) findViewById(R.id.pointcard_monetext);
        amountInput = (EditText) findViewById(R.id.pointcard_inputmoney);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Acts only when the balance cannot cover the amount due; then pay is enabled just
                // for a non-empty entry above zero. E.g. balance 30 and due 50: "0" disables it,
                // "20" enables it. When the balance covers the amount the button keeps its state.
                if (cardBalance < payMoney) {// 卡内余额小于付款金额
                    if (!StringUtils.isEmpty(editable.toString())
                            && MoneyUtils.parseDouble(editable.toString()) > 0) {
                        payButton.setEnabled(true);
                    } else {
                        payButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });
        passwordInput = (EditText) findViewById(R.id.pointcard_inputpwd);
        smsCodeInput = (EditText) findViewById(R.id.pointcard_inputcaptcha);
        getCodeButton = (Button) findViewById(R.id.pointcard_getsmscode);
        getCodeButton.setBackgroundResource(R.drawable.aj_get_captcha);
        hintView = (TextView) findViewById(R.id.pointcard_tips3);
        tipView = (TextView) findViewById(R.id.pointcard_tips1);
        getCodeButton.setOnClickListener(this);


        // 处理传来的参数
        Intent i = this.getIntent();
        orderId = i.getStringExtra("orderid");
        dptFlag = i.getStringExtra("dptflag");
        payMoney = i.getDoubleExtra("should_pay_money", 0.0);
        // The amount is turned into text with a leading space before formatting, e.g. 12.5 becomes
        // " 12.5".
        amountView.setText(PaymentUtils.formatMoney(" " + payMoney));

        PaymentUtils.showProgress(progressBar);
        // Balance and card status are both queried for the same stored card number, and both
        // replies go to the handler.
        PaymentUtils.queryCardBalance(appContext, appContext.getProperty("user.cardnum"), handler);
        // 开始计时
        countdownTimer = new Timer(true);
        // A daemon timer, so it does not keep the process alive; the task first runs after one
        // second and then every second, on the timer thread rather than the UI thread.
        countdownTimer.schedule(countdownTask, 1000, 1000);// 每一秒执行一次
        PaymentUtils.queryCardStatus(appContext, appContext.getProperty("user.cardnum"), handler);
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timer and task stops the per-second ticks once the activity is gone; the
        // null checks let a repeated call pass.
        super.onDestroy();
        // 取消计时器
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * 重写OnKeyDown事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a payment is in flight the back key is consumed; otherwise default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && paying) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Google 分析
        EasyTracker.getInstance().activityStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Google 分析
        EasyTracker.getInstance().activityStop(this);
    }
}
