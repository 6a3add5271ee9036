/*
 * Lets the user choose how to reset the payment password. The known-password path adds
 * updatepwdway "knowpwd" to the extras and opens CheckUpdatePayPswdSmsActivity. The
 * forgotten-password path opens ForgetPayPwdActivity with the extras unchanged. Result code 84
 * from a launched screen closes this one.
 */
package com.mr.ui.activity.securitycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.UserUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;

public class SelectPayPwdUpdateWayActivity extends CommonBaseActivity{
	private TextView knowPwdView;
	private TextView forgetPwdView;
	private TextView userNameView;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_select_pay_pwd_update_way);
		userNameView = (TextView)findView(R.id.tv_set_user_name);
		knowPwdView = (TextView)findView(R.id.tv_know_pwd);
		forgetPwdView = (TextView)findView(R.id.tv_forget_pwd);
	}

	/**
	 * Not an override; initExtras calls it to set up the back button and title.
	 */
	protected void setupViews() {
		initBackButton();
		setTitleRes(R.string.reset_pay_pwd);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		setupViews();
		// The mobile number shown comes from UserUtils storage, not from the extras, and is masked
		// before display.
		userNameView.setText("您正在为"+StringUtils.maskMobile(UserUtils.getMobileNo())+"重置支付密码");
	}

	@Override
	protected void initListeners() {
		knowPwdView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				extras.putString("updatepwdway","knowpwd");
				ActivityNavigator.start(context, CheckUpdatePayPswdSmsActivity.class, "", extras);
				
			}
		});
		forgetPwdView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityNavigator.start(context, ForgetPayPwdActivity.class, "", extras);
			}
		});
	}

	@Override
	protected void handleMessage2(Message m) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only result code 84 is handled; any other code leaves this screen open.
		switch (resultCode) {
		case 84:
			finish();
			break;
		}
	}

}
