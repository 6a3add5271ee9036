/*
 * One step of the security-question flow: it shows its layout and title, and the next button moves
 * on to SecurityQuePayPwdActivity.
 */
package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 安全中心—>安全问题
 *
 */
public class SecurityQueCardPhoneActivity extends CommonBaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_security_question_crdphone);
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

	/**
	 * Only btn_next is handled. The shared extras go along unchanged, so data from earlier steps
	 * reaches the next screen.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_next:
			ActivityNavigator.start(context, SecurityQuePayPwdActivity.class, null, extras);
			break;
		}
	}

}
