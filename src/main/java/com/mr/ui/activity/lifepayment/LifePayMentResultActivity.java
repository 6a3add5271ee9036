/*
 * Shows the payment result. The title follows the "type" extra and the back button is hidden. The
 * right title button finishes with result code 59.
 */
package com.mr.ui.activity.lifepayment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * 支付结果
 *
 */
public class LifePayMentResultActivity extends CommonBaseActivity {
	private TextView titleRight;

	private String payType;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lifepayment_result);
		titleRight = (TextView) findView(R.id.title_right);
	}

	@Override
	protected void initViews() {
		payType = extras.getString("type");
		switch (payType) {
		case "water":
			setTitleRes(R.string.pay_water);
			break;
		case "electricity":
			setTitleRes(R.string.pay_electricity);
			break;
		case "gas":
			setTitleRes(R.string.pay_gas);
			break;
		case "rail":
			setTitleRes(R.string.pay_broadband);
			break;
		case "east":
			setTitleRes(R.string.pay_east_tv);
			break;

		case "telecom":
			setTitleRes(R.string.pay_dian_xin);
			break;
		}

	}

	@Override
	protected void initListeners() {
		hideBackButton();
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText(R.string.finish);
	}

	@Override
	protected void initExtras() {
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// CommonPaymentActivity answers 59 by setting 59 itself and finishing, so the
				// payment screens close in turn.
				setResult(59);
				finish();
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	
	}
}
