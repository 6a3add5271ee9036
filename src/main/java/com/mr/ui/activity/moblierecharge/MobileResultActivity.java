/*
 * Shows the outcome of a recharge payment, titled with the type extra, and hides the title-bar
 * back button so Done is the way on. Done sets result code 97, copies the ordNo extra into orderNo
 * alongside the bill detail type, opens the consumption detail screen with those extras and
 * finishes.
 */
package com.mr.ui.activity.moblierecharge;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.QryCommondList;
import com.mr.ui.activity.bill.QryConsumeDetailsActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;

public class MobileResultActivity extends CommonBaseActivity{
	
	private TextView payResultText;
	private TextView doneButton;
	private TextView explainText;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mobile_result);
		doneButton = (TextView) findView(R.id.title_right);
		explainText = (TextView) findView(R.id.tv_explain);
		payResultText = (TextView) findView(R.id.tv_payResult);
	}

	@Override
	protected void initViews() {
		setTitleText(extras.getString("type",""));
		// The explanation text is made visible only for the three listed recharge types; any other
		// type, including the empty default, leaves it as the layout sets it.
		switch (extras.getString("type","")) {
		case "手机充值":
		case "固话充值":
		case "话费":
			explainText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initListeners() {
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setText("完成");
		hideBackButton();
	}

	@Override
	protected void initExtras() {
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setResult(97);
				extras.putString("DetailType",QryCommondList.MR_TYPE_QRYCONSUMELIST_BILL);
				extras.putString("orderNo", extras.getString("ordNo"));
				ActivityNavigator.start(context, QryConsumeDetailsActivity.class, "",extras);
				finish();
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {
		
	}
}
