/*
 * Shows an account summary with a pay button. initView binds the member number, two balance views,
 * the pay amount view and the button. initTitle sets the cashier title and calls loadData,
 * fillData writes only the memNum extra, and setListeners hands this activity to a
 * PayClickListener on the button.
 */
package com.mr.ui.activity.okcardbagpay;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * 类：订单确认页 <br/>
 * 功能 <br/>
 * 包名：com.mr.ui.activity.okcardbagpay <br/>
 */
public class AccountDetailsActivity extends CommonBaseActivity {
	private TextView tvMemNo;
	private TextView tvUsableMoney;
	private TextView tvFreezeMoney;
	private TextView tvPayMoney;
	private Button btnPay;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_details);

		tvMemNo = (TextView) findView(R.id.tv_memNo);
		tvUsableMoney = (TextView) findView(R.id.tv_usableMoney);
		tvFreezeMoney = (TextView) findView(R.id.tv_freezeMoney);
		tvPayMoney = (TextView) findView(R.id.tv_payMoney);
		btnPay = (Button) findView(R.id.btn_pay);
	}

	@Override
	protected void initTitle() {
		setTitleBar(R.string.ok_cashier);
		loadData();
	}

	@Override
	protected void fillData() {
		// The balance and amount views are not filled here and keep whatever text the layout gives
		// them.
		tvMemNo.setText(extras.getString("memNum"));
	}

	@Override
	protected void setListeners() {
		btnPay.setOnClickListener(new PayClickListener(this));
	}

	@Override
	protected void handleMessage(Message msg) {
	}
}
