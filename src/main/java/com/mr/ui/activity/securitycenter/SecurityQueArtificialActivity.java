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
	protected void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_question_artificial);
	}

	@Override
	protected void initTitle() {
		showBackButton();
		setTitleText("人工申述");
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
