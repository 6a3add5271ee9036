/*
 * Shows the security center's manual appeal screen: it sets the layout, a back button and a fixed
 * title, and handles no input or messages.
 */
package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * 安全中心—>人工申述
 *
 */
public class SecurityQueArtificialActivity extends CommonBaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_security_question_artificial);
	}

	protected void initTitle() {
		initBackButton();
		setTitleText("人工申述");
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
