/*
 * Shows the static help-center layout with a fixed title and a working back button; it has no
 * data, listeners or messages.
 */
package com.mr.ui.activity.helpcenter;

import android.os.Bundle;
import android.os.Message;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class HelpCenterActivity extends CommonBaseActivity {

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_helpcenter);
	}
	
	@Override
	protected void initViews() {
		setTitleText("帮助中心");
		initBackButton();
	}
	
	@Override
	protected void initListeners() {
		
	}
	
	@Override
	protected void initExtras() {
		
	}
	
	@Override
	protected void handleMessage2(Message msg) {
		
	}

}
