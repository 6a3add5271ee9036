/*
 * Authentication result screen. It reads the action and open_wallet extras, and on a click it
 * finishes with one of two result codes, chosen by whether an action was passed.
 */
package com.mr.ui.activity.authen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.text.StringUtils;

public class AuthenResultActivity extends CommonBaseActivity{

	private String action;
	
	private String openWallet;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_authen_result);
	}
	@Override
	protected void initExtras() {
		initBackButton();
		setTitleText(getString(R.string.title_auth));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A null extras would throw at this point.
		action = extras.getString("action");
		openWallet = extras.getString("open_wallet");
	}

	@Override
	protected void initListeners() {

	}
	
	@Override
	protected void handleMessage2(Message msg) {

	}

	public void onClick(View view){
		// A missing or empty action returns result code 50 and any other value returns 94, which
		// lets the caller tell the two cases apart.
		if(StringUtils.isEmpty(action)){
			setResult(50);
			finish();
		}else{
			setResult(94);
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
