/*
 * Shows the fixed fee payment error layout with an empty title and a back button. initTitle runs
 * from initExtras, and no data, listeners or messages are handled.
 */
package com.mr.ui.activity.lifepaycost;

import android.os.Bundle;
import android.os.Message;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * 缴费异常结果
 */
public class PayFeesErrorActivity extends CommonBaseActivity {
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_payfees_error);
    }

    protected void initTitle() {
        setTitleText("");
        initBackButton();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }
}
