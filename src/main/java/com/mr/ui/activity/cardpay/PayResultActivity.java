/*
 * Shows the outcome of a payment. initExtras reads order details from the launch extras and from a
 * nested "payResult" bundle, picks success or failure styling from payState, fills the detail rows
 * and maps payType to a label. It calls initTitle itself and writes to the views, so initViews
 * must already have run. The title bar back view is hidden, and the hardware back key returns
 * result code 22 with the payResult extras, which PayActivity passes on to its own caller.
 */
package com.mr.ui.activity.cardpay;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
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
 * 支付结果页面
 */
public class PayResultActivity extends CommonBaseActivity
{
	private TextView tvResult, tvMercName, tvOrdAmt, tvProductName, tvPayType, tvOrderTime, tvOrderNo, tvErrorNo, tvErrorMsg;
	private Button btnSure;
	private ImageView ivResult;
	private LinearLayout lyProductName, lyPayType, lyTradeTime, lyOrderNo, lyErrorNo, lyErrorMsg;
	private String totalAmount, returnCode, returnMsg, payState, payType, orderTime, merchantName, mercOrdNo;
	/**
	 * The nested result bundle from the extras; it is read in initExtras and attached again to the
	 * result intent in onKeyDown.
	 */
	Bundle payResult;

	@Override
	protected void initViews()
	{
		setContentView(R.layout.activity_pay_result);
		tvResult = (TextView) findView(R.id.tv_result);
		btnSure = (Button) findView(R.id.btn_sure);
		ivResult = (ImageView) findView(R.id.iv_result);
		tvMercName = (TextView) findView(R.id.tv_MercName);
		tvOrdAmt = (TextView) findView(R.id.tv_OrdAmt);
		lyProductName = (LinearLayout) findView(R.id.ly_ProductName);
		tvProductName = (TextView) findView(R.id.tv_ProductName);
		lyPayType = (LinearLayout) findView(R.id.ly_PayType);
		tvPayType = (TextView) findView(R.id.tv_PayType);
		lyTradeTime = (LinearLayout) findView(R.id.ly_TradeTime);
		tvOrderTime = (TextView) findView(R.id.tv_TradeTime);
		lyOrderNo = (LinearLayout) findView(R.id.ly_OrdNo);
		tvOrderNo = (TextView) findView(R.id.tv_OrdNo);
		lyErrorNo = (LinearLayout) findView(R.id.ly_ErrorNo);
		tvErrorNo = (TextView) findView(R.id.tv_ErrorNo);
		lyErrorMsg = (LinearLayout) findView(R.id.ly_ErrorMsg);
		tvErrorMsg = (TextView) findView(R.id.tv_ErrorMsg);
	}

	protected void initTitle()
	{
		setTitleRes(R.string.title_deal_details);
		// INVISIBLE hides the back view but keeps its space, which leaves the hardware back key in
		// onKeyDown as the way out.
		findView(R.id.action_bar_back).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
	}

	@Override
	protected void initExtras()
	{
		initTitle();
		totalAmount = extras.getString("totalAmount");
		// payResult must be in the extras, because getBundle returns null when the key is absent
		// and the getString calls below would then throw NullPointerException.
		payResult = extras.getBundle("payResult");
		merchantName = extras.getString("merchantName");
		mercOrdNo = extras.getString("mercOrdNo");
		orderTime = extras.getString("orderTime");
		returnCode = payResult.getString("returnCode");
		returnMsg = payResult.getString("returnMsg");
		payType = payResult.getString("payType");
		payState = payResult.getString("payState");
		// returnMsg is the default result text. Only payState "0" and "1" replace it, so any other
		// state keeps the message and leaves the rows as the layout sets them.
		tvResult.setText(returnMsg);
		// On success the text turns green, the order rows are shown and both error rows are
		// hidden.
		if (StringUtils.isEqual("0", payState)) {
			ivResult.setBackgroundResource(R.drawable.success);
			tvResult.setText(R.string.pay_success);
			tvResult.setTextColor(Color.rgb(130, 199, 37));
			lyOrderNo.setVisibility(View.VISIBLE);
			lyPayType.setVisibility(View.VISIBLE);
			lyProductName.setVisibility(View.VISIBLE);
			lyTradeTime.setVisibility(View.VISIBLE);
			lyErrorNo.setVisibility(View.GONE);
			lyErrorMsg.setVisibility(View.GONE);
		} else if (StringUtils.isEqual("1", payState)) {
			ivResult.setBackgroundResource(R.drawable.icon_failure);
			tvResult.setText(R.string.pay_failed);
			tvResult.setTextColor(Color.rgb(252, 99, 102));
			lyOrderNo.setVisibility(View.VISIBLE);
			lyPayType.setVisibility(View.VISIBLE);
			lyProductName.setVisibility(View.VISIBLE);
			lyTradeTime.setVisibility(View.VISIBLE);
			lyErrorNo.setVisibility(View.VISIBLE);
			lyErrorMsg.setVisibility(View.VISIBLE);
			tvErrorMsg.setText(returnMsg);
			tvErrorNo.setText(returnCode);
		}
		tvMercName.setText(merchantName);
		tvOrdAmt.setText("￥" + AmountFormatter.format(totalAmount, 2));
		tvOrderNo.setText(mercOrdNo);
		tvOrderTime.setText(orderTime);
		// The product name row is also filled with merchantName.
		tvProductName.setText(merchantName);
		// A null payType makes this String switch throw NullPointerException. A value other than
		// the three cases leaves the pay type text unchanged.
		switch (payType) {
			case "accPay":
				tvPayType.setText(R.string.account_balance_pay);
				break;
			case "mixPay":
				tvPayType.setText(R.string.mix_pay);
				break;
			case "cardPay":
				tvPayType.setText(R.string.bank_card_pay);
				break;
		}
	}

	@Override
	protected void initListeners()
	{
		btnSure.setOnClickListener(new PayResultSureClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_BACK)
		{
			// putExtras copies the payResult entries into the launching intent, which is returned
			// with code 22. Returning true consumes the key so the default back handling does not
			// also run.
			setResult(22, getIntent().putExtras(payResult));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleMessage2(Message msg)
	{
	}
}
