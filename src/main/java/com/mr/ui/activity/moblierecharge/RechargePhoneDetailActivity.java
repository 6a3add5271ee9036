/*
 * Shows a read-only phone recharge summary: initViews binds the two text views, and initExtras
 * sets the title and then fills them from the rechargePhone and showMoney extras, so the views
 * must already be bound when initExtras runs.
 */
package com.mr.ui.activity.moblierecharge;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 *  类：手机充值详情页 <br/>
 *  功能 <br/>
 *  包名：com.mr.ui.activity.moblierecharge <br/>
 */
public class RechargePhoneDetailActivity extends CommonBaseActivity{
	
	private TextView tvPhoneNum;
	private TextView tvCallCharge;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_recharge_phone_detail);
		
		tvPhoneNum = (TextView) findView(R.id.tv_phoneNum);
		tvCallCharge = (TextView) findView(R.id.tv_callCharge);
	}

	@Override
	protected void initExtras() {
		setTitleText(getString(R.string.phone_recharge));
		fillData();
	}
	
	protected void fillData() {
		// The amount gets a fixed suffix, so a showMoney of "50" displays as 50.00元.
		tvCallCharge.setText(extras.getString("showMoney") + ".00元");
		tvPhoneNum.setText(extras.getString("rechargePhone"));
		
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void handleMessage2(Message msg) {
	}
}
