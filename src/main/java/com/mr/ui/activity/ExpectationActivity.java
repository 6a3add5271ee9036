/*
 * Shows a screen built from the activity_expectation layout, with a back button, a title taken
 * from the extras under the key "expectiationtitle" as spelled, and a status bar tinted with the
 * main blue color. Its listener, extras and message hooks are left empty, so the screen handles no
 * input of its own.
 */
package com.mr.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.statusbar.StatusBarUtils;

public class ExpectationActivity extends CommonBaseActivity{
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_expectation);
    }

    @Override
    protected void initListeners() {

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews() {
        initBackButton();
        setTitleText(extras.getString("expectiationtitle"));
        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }
}
