/*
 * Bank card number step of the security-question flow; the next button opens
 * SecurityQueCardPhoneActivity.
 */
package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 安全中心—>银行卡号
 *
 */
public class SecurityQueCrdNumActivity extends CommonBaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_security_question_crdnumxml);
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

	//点击事件处理
	public void onClick(View view) {
		// Views other than btn_next fall through the switch and do nothing. The extras are handed
		// on unchanged to the next step.
		switch(view.getId()){
		case R.id.btn_next:
			ActivityNavigator.start(context, SecurityQueCardPhoneActivity.class, null, extras);
			break;
		}
		
		
	}

}
