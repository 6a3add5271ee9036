/*
 * Shows the amount just withdrawn and the balance left. Both are read as strings from dataBundle
 * under payAmt and drawBal and formatted to two decimals with a yuan suffix. The title bar hides
 * its back button and shows a right-side finish text wired to FinishClickListener, so that text is
 * the screen's visible exit.
 */
package com.mr.ui.activity.withdraw;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.format.AmountFormatter;

public class WithdrawResultActivity extends CommonBaseActivity{

	private TextView withdrawMoneyText;
	private TextView balanceText;
	private TextView finishButton;
	private String payAmt;
	String drawBal;

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw_result);
		withdrawMoneyText = (TextView) findView(R.id.tv_withdraw_money);
		balanceText = (TextView) findView(R.id.tv_balance);
	}

	@Override
	protected void initTitle() {
		setActionBarTitle(R.string.title_withdraw_result);
		// The back button is made invisible rather than gone, so it still takes up its place in
		// the bar.
		findView(R.id.action_bar_back).setVisibility(View.INVISIBLE);
		finishButton = (TextView) findView(R.id.title_right);
		finishButton.setVisibility(View.VISIBLE);
		finishButton.setTextColor(Color.rgb(28, 171, 235));
		finishButton.setText(R.string.finish);
		finishButton.setOnClickListener(new FinishClickListener(this));
	}

	@Override
	protected void initData() {
		payAmt = dataBundle.getString("payAmt");
		drawBal = dataBundle.getString("drawBal");
		// An absent drawBal or payAmt reaches formatAmount as null; what that prints depends on
		// AmountFormatter.
		balanceText.setText(AmountFormatter.format(drawBal, 2) + getString(R.string.yuan));
		withdrawMoneyText.setText(AmountFormatter.format(payAmt, 2) + getString(R.string.yuan));
	}

	@Override
	protected void bindListeners() {
	}

}
