package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 安全中心—>校验方式选择页
 *
 */
public class SecurityQuePhoneActivity extends CommonBaseActivity {

	@Override
	protected void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_question_phone);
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
	public void onClick(View view){
		switch(view.getId()){
		case R.id.tv_artificial:
			ActivityNavigator.start(context, SecurityQueArtificialActivity.class, null,bundle);
			break;
		case R.id.sure:
			ActivityNavigator.start(context, SecurityQuePayPwdActivity.class, null,bundle);
			break;
		}
	}

}
