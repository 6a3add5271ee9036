/*
 * Shows a confirmation screen for an order whose amounts and reference number arrive as intent
 * extras, and submits it through AccountService when the confirm button is pressed. onCreate
 * copies the extras into fields and renders them. submitOrder reads the stored user properties,
 * locks both buttons, shows the loading overlay, sets submitting and hands the request to
 * requestHandler. A user who is not logged in is sent to the login or bind screen instead.
 * onNewIntent submits the order whenever this instance receives a new intent, and while submitting
 * is true the back key is swallowed.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

public class FzxhDetailActivity extends BaseActivity implements OnClickListener {
    AppContext appContext;
    Button backButton;
    ProgressBar progressBar;
    FrameLayout loadingLayout;
    Button submitButton;

    private TextView titleView;
    private int faceValue = 0;
    private LinearLayout overlayLayout;
    private TextView loadingText;
    private String itemName = "";
    private int itemCount = 0;
    private double serviceFee = 0;
    private double salePrice = 0;
    private double extraFee = 0;
    private String fzxhNumber = "";
    String fromType = "";
    private int quantity;

    private TextView faceValueView;

    private TextView salePriceView;

    private TextView extraFeeView;

    private TextView fzxhView;

    /**
     * Uses "user.name" and falls back to "user.username" when the first is empty. It locks both
     * buttons and raises the loading overlay before handing the request off, so another tap on
     * confirm has no effect while the order is in flight.
     */
    private void submitOrder() {
        String userName = appContext.getProperty("user.name");
        if (StringUtils.isEmpty(userName)) {
            userName = appContext.getProperty("user.username");
        }
        String mobileNumber = appContext.getProperty("user.cardnum");
        String phone = appContext.getProperty("user.phone");
        AccountService.showProgress(progressBar);
        loadingLayout.setVisibility(View.VISIBLE);
        submitButton.setClickable(false);
        backButton.setClickable(false);
        // Set before the call so that onKeyDown already ignores back while the request is running.
        submitting = true;
        AccountService.submitFzxhOrder(appContext, fzxhNumber, quantity + "", itemName,
                userName, phone, mobileNumber, fromType, itemCount,
                requestHandler);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.rechargeBtn:
            // Without a login no order is sent. The user goes to login when an account exists and
            // to binding otherwise, both passing 5 and using the same slide animation.
            if (appContext.isLogin() == false) {
                if (appContext.hasAccount()) {
                    AccountService.openLogin(this, 5);
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_left_out);
                } else {
                    AccountService
                            .openBind(this, 5);
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_left_out);
                }
                return;
            }
            submitOrder();
            break;
        case R.id.back_btn:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fzxh_detail);
        appContext = (AppContext) getApplication();
        backButton = (Button) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("确认订单");
        backButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        faceValueView = (TextView) findViewById(R.id.tv_fzxh_total);
        salePriceView = (TextView) findViewById(R.id.tv_sale_price_value);
        extraFeeView = (TextView) findViewById(R.id.tv_extra_value);
        fzxhView = (TextView) findViewById(R.id.tv_fzxh_number);
        submitButton = (Button) findViewById(R.id.rechargeBtn);
        submitButton.setOnClickListener(this);

        loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
        overlayLayout = (LinearLayout) findViewById(R.id.overlay_layout);
        // Alpha 30 out of 255 keeps the overlay nearly transparent. Registering this activity as
        // its click listener lets it absorb taps, and onClick has no case for its id, so those
        // taps do nothing.
        overlayLayout.getBackground().setAlpha(30);
        overlayLayout.setOnClickListener(this);

        loadingText = (TextView) findViewById(R.id.loading_msg_text);
        loadingText.setText("生成订单中");
        Intent intent = getIntent();
        // Missing numeric extras default to 0. Missing string extras leave itemName, fzxhNumber
        // and fromType null, and the concatenation on fzxhView then renders the text "null".
        faceValue = intent.getIntExtra("sum", 0);
        itemCount = intent.getIntExtra("num", 0);
        itemName = intent.getStringExtra("item");
        serviceFee = intent.getDoubleExtra("fee", 0);
        salePrice = intent.getDoubleExtra("xsj", 0);
        extraFee = intent.getDoubleExtra("wyj", 0);
        fzxhNumber = intent.getStringExtra("fzxh");
        fromType = intent.getStringExtra("fromtype");
        faceValueView.setText("面值" + faceValue + "元");
        // Doubles are concatenated without formatting; for example xsj 105.0 and fee 5.0 render as
        // "105.0(含服务费5.0元)".
        salePriceView.setText(salePrice + "(含服务费" + serviceFee + "元)");
        extraFeeView.setText(extraFee + "");
        fzxhView.setText(fzxhNumber + "");

    }

    private Handler requestHandler = new SubmitHandler(this);

    // Set while an order request is running; blocks the back key.
    boolean submitting = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back only while a submission runs; otherwise the default
            // handling finishes the activity.
            if (submitting) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras are not read, so the values captured in onCreate are the ones
        // submitted.
        super.onNewIntent(intent);
        submitButton.setClickable(false);
        backButton.setClickable(false);
        submitting = true;
        loadingLayout.setVisibility(View.VISIBLE);
        AccountService.showProgress(progressBar);
        submitOrder();
    }
}
