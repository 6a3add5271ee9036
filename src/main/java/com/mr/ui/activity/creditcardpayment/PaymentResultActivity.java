/*
 * Shows the fixed credit card payment result layout under the credit payment title with a back
 * button; it reads no extras, loads no data, sets no listeners and does nothing with handler
 * messages.
 */
package com.mr.ui.activity.creditcardpayment;

import android.os.Bundle;
import android.os.Message;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * 费用缴纳结果
 */
public class PaymentResultActivity extends CommonBaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_payment_result);
    }

    @Override
    protected void initExtras() {
        setTitleRes(R.string.title_credit_payment);
        initBackButton();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }
}
