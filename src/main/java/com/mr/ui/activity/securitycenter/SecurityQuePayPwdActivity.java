/*
 * Payment password step of the security-question flow: each of the three question rows opens the
 * same SecurityQueListActivity and passes the shared extras along.
 */
package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 安全中心—>支付密码安全问题
 *
 */
public class SecurityQuePayPwdActivity extends CommonBaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_security_question_paypwd);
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
	public void onClick(View view){
		// All three cases start the same screen with the same arguments, so the list screen cannot
		// tell from its launch which row was tapped.
		switch(view.getId()){
		case R.id.tv_queOne:
			ActivityNavigator.start(context, SecurityQueListActivity.class, null,extras);
			break;
		case R.id.tv_queTwo:
			ActivityNavigator.start(context, SecurityQueListActivity.class, null,extras);
			break;
		case R.id.tv_queThree:
			ActivityNavigator.start(context, SecurityQueListActivity.class, null,extras);
			break;
		}
	}

}
