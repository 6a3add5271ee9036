/*
 * Bill detail screen for a recharge. It reads the order number, order date and user name from the
 * extras, shows them in text views, and then calls showDetails. The values are only written after
 * initViews has looked up the views.
 */
package com.mr.ui.activity.bill;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.date.DateFormatUtils;

public class QryRechangeDetailsActivity extends CommonBaseActivity {
	
	/**
	 * All seven views are looked up once in initViews; in this class only timeView, orderNoView
	 * and accountView receive text.
	 */
	private TextView 
		moneyView, accountView, bankNameView, orderNoView, typeView, timeView, stateView;
	
	private String orderNo;
	private String orderDate;
	
	public void showDetails(){
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_detail_recharge);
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
		// The title and the back button are set up here, alongside the listener setup.
		setTitleRes(R.string.title_bill_details);
		initBackButton();
	}

	@Override
	protected void initExtras() {
		orderNo = extras.getString("orderNo");
		orderDate = extras.getString("orderDate");
		String userName = extras.getString("userName");
		// The raw orderDate string goes through DateFormatUtils.formatDate before display. If
		// initViews has not run first, these setText calls throw a NullPointerException.
		timeView.setText(DateFormatUtils.formatDate(orderDate));
		orderNoView.setText(orderNo);
		accountView.setText(userName);
		
		showDetails();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}


	@Override
	protected void handleMessage2(Message msg) {

	}

}
