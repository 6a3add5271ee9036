package com.mr.ui.activity.lifepaycost;

import android.os.Bundle;
import android.os.Message;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * 缴费异常结果
 */
public class PayFeesErrorActivity extends CommonBaseActivity {
    /**
     * Shows only the error layout; nothing is loaded and no listeners are set.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_payfees_error);
    }

    @Override
    protected void initTitle() {
        setTitleText("");
        initActionBar();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
