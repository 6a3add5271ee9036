/*
 * Shows the outcome of a payment using values passed in the extras. initExtras does all the work:
 * it reads the fields, applies success or failure styling based on payStates ("0" or "1"), then
 * fills the detail rows that both outcomes share. The error code and message are read and shown
 * only when payStates is "1". The title bar's back control is hidden. The Back key ends the screen
 * with result code 20 instead of the default.
 */
package com.mr.ui.activity.receivingyards;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.text.StringUtils;
import com.mr.utils.format.AmountFormatter;

/**
 * 支付结果
 */

public class PayResultActivity extends CommonBaseActivity {

	/**
	 * Raw values from the extras. Any of them is null if the caller omits it.
	 */
	private String totAmt;
	private String productName;
	private String mercOrdNo;
	private String payTime;
	private String payWay;
	private String payStates;
	private String returnCode;
	private String returnMsg;

	private TextView resultText;
	private TextView mercNameText;
	private TextView amountText;
	private TextView productNameText;
	private TextView payTypeText;
	private TextView tradeTimeText;
	private TextView ordNoText;
	private TextView errorNoText;
	private TextView errorMsgText;

	private LinearLayout ordNoLayout;
	private LinearLayout payTypeLayout;
	private LinearLayout productNameLayout;
	private LinearLayout tradeTimeLayout;
	private LinearLayout errorNoLayout;
	private LinearLayout errorMsgLayout;

	private Button sureButton;
	private ImageView resultImage;

	/**
	 *加载布局
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_pay_result);

		this.resultText = (TextView) findView(R.id.tv_result);
		this.sureButton = (Button) findView(R.id.btn_sure);
		this.resultImage = (ImageView) findView(R.id.iv_result);
		this.mercNameText = (TextView) findView(R.id.tv_MercName);
		this.amountText = (TextView) findView(R.id.tv_OrdAmt);
		this.productNameLayout = (LinearLayout) findView(R.id.ly_ProductName);
		this.productNameText = (TextView) findView(R.id.tv_ProductName);
		this.payTypeLayout = (LinearLayout) findView(R.id.ly_PayType);
		this.payTypeText = (TextView) findView(R.id.tv_PayType);
		this.tradeTimeLayout = (LinearLayout) findView(R.id.ly_TradeTime);
		this.tradeTimeText = (TextView) findView(R.id.tv_TradeTime);
		this.ordNoLayout = (LinearLayout) findView(R.id.ly_OrdNo);
		this.ordNoText = (TextView) findView(R.id.tv_OrdNo);
		this.errorNoLayout = (LinearLayout) findView(R.id.ly_ErrorNo);
		this.errorNoText = (TextView) findView(R.id.tv_ErrorNo);
		this.errorMsgLayout = (LinearLayout) findView(R.id.ly_ErrorMsg);
		this.errorMsgText = (TextView) findView(R.id.tv_ErrorMsg);
	}

	/**
	 *初始化标题
	 */
	protected void initTitle() {
		setTitleRes(R.string.title_deal_deatils);
		// INVISIBLE rather than GONE hides the back control while keeping its space in the title
		// layout.
		findView(R.id.action_bar_back).setVisibility(View.INVISIBLE);
	}

	/**
	 *逻辑处理
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		totAmt = extras.getString("totAmt");
		productName = extras.getString("productName");
		mercOrdNo = extras.getString("mercOrdNo");
		payTime = extras.getString("payTm");
		payWay = extras.getString("payWay");
		payStates = extras.getString("payStates");
		// returnCode and returnMsg stay null unless the payment failed.
		if(TextUtils.equals("1", payStates)){
			returnCode = extras.getString("returnCode");
			returnMsg = extras.getString("returnMsg");
		}
		// A state other than "0" or "1" matches neither branch, so the image, result text and row
		// visibility stay as the layout defines them.
		if(StringUtils.isEqual("0",payStates)){
			this.resultImage.setBackgroundResource(R.drawable.success);
			this.resultText.setText(R.string.toast_pay_success);
			// Green text for success; the failure branch uses a red tone instead.
			this.resultText.setTextColor(Color.rgb(130,199,37));
			this.ordNoLayout.setVisibility(View.VISIBLE);
			this.payTypeLayout.setVisibility(View.VISIBLE);
			this.productNameLayout.setVisibility(View.VISIBLE);
			this.tradeTimeLayout.setVisibility(View.VISIBLE);
			this.errorNoLayout.setVisibility(View.GONE);
			this.errorMsgLayout.setVisibility(View.GONE);
		}else if(StringUtils.isEqual("1",payStates)){
			this.resultImage.setBackgroundResource(R.drawable.icon_failure);
			this.resultText.setText(R.string.pay_failed);
			this.resultText.setTextColor(Color.rgb(252, 99, 102));
			this.ordNoLayout.setVisibility(View.VISIBLE);
			this.payTypeLayout.setVisibility(View.VISIBLE);
			this.productNameLayout.setVisibility(View.VISIBLE);
			this.tradeTimeLayout.setVisibility(View.VISIBLE);
			this.errorNoLayout.setVisibility(View.VISIBLE);
			this.errorMsgLayout.setVisibility(View.VISIBLE);
			this.errorMsgText.setText(returnMsg);
			this.errorNoText.setText(returnCode);
		}
		// The merchant name row is also filled with productName, so both rows show the same text.
		this.mercNameText.setText(productName);
		// The formatted amount is prefixed with the yuan sign ￥.
		this.amountText.setText("￥" + AmountFormatter.format(totAmt, 2));
		this.ordNoText.setText(mercOrdNo);
		this.tradeTimeText.setText(payTime);
		this.productNameText.setText(productName);
		// A switch on a null String throws NullPointerException, so payWay must be present. Values
		// other than "0" (balance) and "1" (card) leave the pay type text unchanged.
		switch (this.payWay) {
			case "0":
				this.payTypeText.setText(R.string.account_balance_pay);
				break;
			case "1":
				this.payTypeText.setText(R.string.card_pay);
				break;
		}
	}

	@Override
	protected void handleMessage2(Message m) {

	}
	@Override
	protected void initListeners() {
		this.sureButton.setOnClickListener(new SureClickListener(this));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Code 20 is the result that PaymentCodeStartActivity.onActivityResult answers by
			// setting 20 itself and finishing.
			setResult(20);
			finish();
			// Returning true consumes the key, so the default back handling, which would finish
			// with RESULT_CANCELED, does not run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
