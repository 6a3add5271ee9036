/*
 * Shows the result screen after a life payment, titled from the "type" extra. The back button is
 * hidden, and a "finish" action in the title bar is handled by FinishClickListener.
 */
package com.mr.app.payment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class LifePayMentResultActivity extends CommonBaseActivity {

	private TextView titleRightText;
	private String payType;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lifepayment_result);
		titleRightText = findView(R.id.title_right);
	}

	@Override
	protected void initData() {

		// A missing "type" extra makes this String switch throw NullPointerException.
		payType = extras.getString("type");

		switch (payType) {
		case "telecom":
			setTitleRes(R.string.pay_dian_xin);
			break;
		case "gas":
			setTitleRes(R.string.pay_gas);
			break;
		case "east":
			setTitleRes(R.string.pay_east_tv);
			break;
		// Here "rail" maps to the broadband title, while CommonPaymentActivity maps it to
		// pay_railway.
		case "rail":
			setTitleRes(R.string.pay_broadband);
			break;
		case "water":
			setTitleRes(R.string.pay_water);
			break;
		case "electricity":
			setTitleRes(R.string.pay_electricity);
			break;

		default:
			break;
		}

	}

	@Override
	protected void loadData() {
		// With the back button hidden, the title-bar finish action is the on-screen way out.
		hideBackButton();
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText(R.string.finish);

	}

	@Override
	protected void initListeners() {
		

		titleRightText.setOnClickListener(new FinishClickListener(this));

	}

	@Override
	protected void handleMessage(Message msg) {

	}

}
