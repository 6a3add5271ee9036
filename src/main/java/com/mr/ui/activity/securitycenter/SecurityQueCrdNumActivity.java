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
	protected void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_question_crdnumxml);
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

	//点击事件处理
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_next:
			ActivityNavigator.start(context, SecurityQueCardPhoneActivity.class, null, bundle);
			break;
		}
		
		
	}

}
