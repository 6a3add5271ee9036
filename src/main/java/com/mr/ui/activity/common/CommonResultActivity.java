/*
 * Shows the outcome screen after a payment or a recharge, driven by the "where", "result" and
 * "payMoney" extras. initData binds the views, and initViews reads the extras and fills the status
 * and amount texts for the chosen scene. initExtras then wires the finish button, which relies on
 * the views and the scene already being set by those two steps. The amount arrives in cents and
 * formatMoney turns it into a two-decimal yuan string.
 */
package com.mr.ui.activity.common;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.DisplayUtils;

import java.text.DecimalFormat;

public class CommonResultActivity extends CommonBaseActivity {

	private TextView rightButton,statusText,rechargeText,amountText,explainText;
	private LinearLayout backButton;
	
	private String scene,result,money;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_common_result);
		
		statusText = (TextView) findView(R.id.tv_payment_status);
		rechargeText = (TextView) findView(R.id.tv_rechargeResult);
		amountText = (TextView) findView(R.id.tv_amount);
		explainText = (TextView) findView(R.id.tv_explain);
		rightButton = (TextView) findView(R.id.title_right);
		backButton = (LinearLayout) findView(R.id.action_bar_back);
	}
	
	@Override
	protected void initViews() {
		// scene also drives the finish button's click handler in initExtras.
		scene = extras.getString("where");
		result = extras.getString("result");
		
		// A missing payMoney (NullPointerException) or a non-numeric payMoney
		// (NumberFormatException) is caught here and leaves money empty, so the amount shows only
		// the "元" sign.
		try {
			money = formatMoney(extras.getString("payMoney"));
		} catch (Exception e) {
			money = "";
		}
		
		String mon = money + "元";
		// money never contains "元", so index always points at the appended sign: for "12.34元",
		// index is 5 and the span covers 5 to 6. Only the sign is drawn at 20dp.
		int index = mon.indexOf("元");
		SpannableStringBuilder builder = new SpannableStringBuilder(mon);
		AbsoluteSizeSpan redSpan = new AbsoluteSizeSpan(DisplayUtils.dpToPx(context,
				20f));
		builder.setSpan(redSpan, index, mon.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		
		// A scene matching neither case, or a result other than "success", keeps the layout's
		// default texts and visibility. Only the title and button setup below still run.
		switch (scene) {
		case "receipt":
			setTitleRes(R.string.receipt_title);
			if (TextUtils.equals(result, "success")) {
				statusText.setText("支付成功");
				amountText.setText(builder);
				rechargeText.setVisibility(View.GONE);
				explainText.setVisibility(View.GONE);
			}
			break;
		case "rechargeInputMoney":
			setTitleRes(R.string.cashaccount_title_top);
			hideBackButton();
			if (TextUtils.equals(result, "success")) {
				statusText.setText("充值成功");
				rechargeText.setVisibility(View.INVISIBLE);
				amountText.setVisibility(View.GONE);
				explainText.setVisibility(View.GONE);
			}
			break;
		}
		
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.finish);
		
		initBackButton();
		// initBackButton runs before the back button is hidden, so the action-bar back control is
		// wired but not shown, leaving the finish button as the on-screen exit.
		backButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void initListeners() {
		
	}
	
	@Override
	protected void initExtras() {
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both known scenes return result code 79 to the caller. Any other scene finishes
				// with no result set.
				switch (scene) {
				case "rechargeInputMoney":
					setResult(79);;
					break;
				case "receipt":
					setResult(79);;
					break;
				}
				finish();
			}
		});
	}
	
	/**
	 * Divides the cent value by 100 and formats it with at least one integer digit and exactly two
	 * decimals: "1234" gives "12.34" and "5" gives "0.05". A null or non-numeric num throws, which
	 * initViews catches.
	 */
	public String formatMoney(String num) {

		Double money = new Double(num);
		money = money / 100;
		String n = "";
		DecimalFormat format = new DecimalFormat("######0.00");
		n = n + format.format(money);
		return n;
	}

	@Override
	protected void handleMessage2(Message msg) {
		
	}

}
