/*
 * Bill detail screen for a withdrawal. It reads the order number, user name and order date from
 * the extras, shows the formatted date and the order number, and then calls initDetails. The views
 * must already be looked up in initViews.
 */
package com.mr.ui.activity.bill;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.date.DateFormatUtils;

public class QryWithdrawDetailsActivity extends CommonBaseActivity {
	
	/**
	 * All seven views are looked up in initViews; in this class only timeView and orderNoView are
	 * given text.
	 */
	private TextView 
		moneyView, accountView, bankNameView, orderNoView, typeView, timeView, stateView;
	
	private String orderNo;
	private String userName, orderDate;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_detail_withdraw);
		moneyView = (TextView) findView(R.id.tv_money);
		accountView = (TextView) findView(R.id.tv_account);
		bankNameView = (TextView) findView(R.id.tv_bank_name);
		orderNoView = (TextView) findView(R.id.tv_order_no);
		typeView = (TextView) findView(R.id.tv_type);
		timeView = (TextView) findView(R.id.tv_time);
		stateView = (TextView) findView(R.id.tv_state);
	}
	
	@Override
	protected void initListeners() {
		setTitleRes(R.string.title_bill_details);
		initBackButton();
	}

	@Override
	protected void initExtras() {
		orderNo = extras.getString("orderNo");
		userName = extras.getString("userName");
		orderDate = extras.getString("orderDate");
		// orderDate is formatted by DateFormatUtils.formatDate. timeView and orderNoView must
		// already be set by initViews or this throws a NullPointerException.
		timeView.setText(DateFormatUtils.formatDate(orderDate));
		orderNoView.setText(orderNo);
		// initDetails runs after the three fields are filled, so it sees the values that were just
		// read.
		initDetails();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}
	
	private void initDetails() {
	}
	
	@Override
	protected void handleMessage2(Message msg) {

	}
	
}
