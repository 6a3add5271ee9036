/*
 * Shows the details of one transaction, fetched by the journal number passed in the extras under
 * "jrnNo". initData finds the views, initListeners sends the query, and onResponse parses into the
 * shared transDetailsQuery before showTransDetails fills the views. Amounts arrive in cents and go
 * through formatAmount before display, and the numeric status is mapped to a label.
 */
package com.mr.ui.activity.cardpackage;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryOkCrdTransDetails;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.text.StringUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class CardTradeDetailsActivity extends CommonBaseActivity implements
        IRequestListener {
	private TextView tradeState;
	private TextView tradeMoney;
	private TextView merchantName;
	private TextView tradeNum;
	private TextView tradeTime;
	private TextView cardDetail;
	private QryOkCrdTransDetails transDetailsQuery;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_card_trade_record_details);
		merchantName = (TextView) findView(R.id.tv_trade_name);
		tradeMoney= (TextView) findView(R.id.tv_trade_money);
		tradeState = (TextView) findView(R.id.tv_trade_state);
		tradeNum = (TextView) findView(R.id.tv_trade_num);
		tradeTime = (TextView) findView(R.id.tv_trade_time);
		cardDetail = (TextView) findView(R.id.tv_card_detail);
	}

	@Override
	protected void initViews() {
		setTitleText("\u4ea4\u6613\u8be6\u60c5");
		initBackButton();
	}

	@Override
	protected void initListeners() {
		// Sent after initData so the views exist when the response is shown.
		requestTransDetails();
	}

	/**
	 * Requests the details of the transaction given by its journal number.
	 */
	private void requestTransDetails() {
		transDetailsQuery = new QryOkCrdTransDetails();
		transDetailsQuery.request.jrnNo = extras.getString("jrnNo");
		dialog.show();
		sendRequest(ApiPaths.QRY_OK_CRD_TRANS_DETAILS, transDetailsQuery.request.toMap(), this);
	}


	@Override
	protected void initExtras() {

	}

	@Override
	protected void handleMessage2(Message msg2) {

	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		dialog.dismiss();
		// A return code that ResponseChecker handles stops the call before any parsing.
		if(ResponseChecker.handleReturnCode(context,MR_ApplicationController.responseCommon.getReturnCode(), this.extras)) {
			return;
		}
		if(TextUtils.equals(serviceType, ApiPaths.QRY_OK_CRD_TRANS_DETAILS)){
			if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
				transDetailsQuery.response.parseResponseParams(response);
				// Only the return code MCA00000 leads to filling the views; any other shows the
				// server message.
				showTransDetails();
			}else ToastUtils.show(context , MR_ApplicationController.responseCommon.getMessage());
		}
	}

	/**
	 * Fills the views from the parsed transaction details.
	 */
	private void showTransDetails(){
		merchantName.setText(transDetailsQuery.response.mercNm);
		// The same total amount fills both this view and the card detail view.
		tradeMoney.setText(formatAmount(transDetailsQuery.response.totalAmt));
		tradeNum.setText(transDetailsQuery.response.jrnNo);
		tradeTime.setText(transDetailsQuery.response.txTme);
		cardDetail.setText(formatAmount(transDetailsQuery.response.totalAmt));
		// Status codes 0 to 6 each set a fixed label; any other value leaves the view's current
		// text.
		switch (transDetailsQuery.response.txnSts){
			case "0":
				tradeState.setText("\u8ba2\u5355\u521b\u5efa");
				break;
			case "1":
				tradeState.setText("\u4ea4\u6613\u6210\u529f");
				break;
			case "2":
				tradeState.setText("\u652f\u4ed8\u5931\u8d25");
				break;
			case "3":
				tradeState.setText("\u9884\u652f\u4ed8\u8bc4\u4f30\u5931\u8d25");
				break;
			case "4":
				tradeState.setText("\u9000\u6b3e\u4e2d");
				break;
			case "5":
				tradeState.setText("\u9000\u6b3e\u6210\u529f");
				break;
			case "6":
				tradeState.setText("\u9000\u6b3e\u5931\u8d25");
				break;
		}

	}

	/**
	 * Converts an amount in cents to a string with two decimals.
	 */
	private String formatAmount(String amount) {
		String totalAmount;
		// Empty input skips parsing and yields "0.00".
		if(!StringUtils.isEmpty(amount)){
			Double amount1 = new Double(amount);
			// The amount is taken as cents: "12345" becomes 123.45.
			amount1 = (Double) (amount1 / 100.0);
			// The pattern keeps at least one integer digit and exactly two decimals, so "5" cents
			// shows as "0.05" and "123456" as "1234.56".
			totalAmount = "" + new DecimalFormat("######0.00").format(amount1);
		}else {
			totalAmount = "0.00";
		}
		return totalAmount;
	}


	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error,
								String url) {
		// Network errors only close the dialog; the views keep their layout text.
		dialog.dismiss();
	}

}
