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
	protected void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_question_list);
	}

	@Override
	protected void initTitle() {
		showBackButton();
		setTitleText("安全问题");
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void handleMessage(Message msg) {
	}

}
