/*
 * Static version notes screen: it only inflates its layout, adds the back button and sets the
 * title, and leaves the other base-class hooks empty.
 */
package com.mr.ui.activity.other;

import android.os.Bundle;
import android.os.Message;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class VersionIntro extends CommonBaseActivity{

	@Override
	protected void initData(Bundle bundle) {
		setContentView(R.layout.activity_ver_intro);
	}

	@Override
	protected void initViews() {
		initBackButton();
		setTitleText("版本说明");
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
