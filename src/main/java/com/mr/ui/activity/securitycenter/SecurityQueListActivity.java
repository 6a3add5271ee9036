/*
 * Shows the security question list layout with a back button and a fixed title; it reads no extras
 * and reacts to no clicks or messages.
 */
package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * 安全中心—>安全问题
 *
 */
public class SecurityQueListActivity extends CommonBaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_security_question_list);
	}

	protected void initTitle() {
		initBackButton();
		setTitleText("安全问题");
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
