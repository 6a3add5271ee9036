/*
 * Builds a cashier screen: initView inflates the layout and binds the amount row, the two
 * payment-option rows and three text views. fillData copies the payMoney and payFee extras into
 * those text views. setListeners gives the amount row and both option rows their own listener
 * object, each holding this activity.
 */
package com.mr.ui.activity.moblierecharge;

import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 *  类：收银台 <br/>
 *  包名：com.mr.ui.activity.moblierecharge <br/>
 */
public class OKCashierActivity extends CommonBaseActivity {
	
	private RelativeLayout rlyTradeMoney;
	private TextView tvTradeMoney;
	private TextView tvFee;
	private LinearLayout llyOkBag;
	private LinearLayout llyCard;
	private TextView tvNotPaid;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ok_cashier);
		
		rlyTradeMoney = (RelativeLayout) findView(R.id.rly_tradeMoney);
		llyOkBag = (LinearLayout) findView(R.id.lly_okBag);
		llyCard = (LinearLayout) findView(R.id.lly_card);
		tvTradeMoney = (TextView) findView(R.id.tv_tradeMoney);
		tvFee = (TextView) findView(R.id.tv_fee);
		tvNotPaid = (TextView) findView(R.id.tv_notPaid);
	}

	@Override
	protected void initTitle() {
		setTitleBar(getString(R.string.ok_cashier));
		loadData();
	}
	
	@Override
	protected void fillData() {
		tvTradeMoney.setText(extras.getString("payMoney"));
		// The fee is wrapped as 含服务费…元, so a payFee of "2" shows 含服务费2元. A missing extra makes
		// Bundle.getString return null, and the text then reads 含服务费null元.
		tvFee.setText("含服务费" + extras.getString("payFee") +"元");
		tvNotPaid.setText(extras.getString("payMoney"));
	}

	@Override
	protected void setListeners() {
		rlyTradeMoney.setOnClickListener(new TradeMoneyClickListener(this));
		
		llyOkBag.setOnClickListener(new OkBagClickListener(this));
		
		llyCard.setOnClickListener(new CardClickListener(this));
	}

	@Override
	protected void handleMessage(Message msg) {
	}

}
