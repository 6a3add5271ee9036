/*
 * Shows the detail screen for one transaction. initData reads the order number, user, transaction
 * type, direction flag and balance that sharedData holds, sets the type and direction labels from
 * txType and starts one of four detail queries. onResponse parses the matching reply and calls
 * showDetail, which formats the amount (hundredths to two decimals followed by 元) and a yyyyMMdd
 * plus HHmmss timestamp, and sets the payment method. Refunds (txType 03) take their amount and
 * time from sharedData and use the consume query only for the payment method. Every response or
 * error closes the loading dialog.
 */
package com.mr.ui.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryConsumeDetails;
import com.mr.model.QryRechangeDetails;
import com.mr.model.QryTransferDetails;
import com.mr.model.QryWithdrawDetails;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PaymentOrderDetailActivity extends CommonBaseActivity implements
		IRequestListener {

	private TextView orderNoView;
	private TextView typeView; // 充值、消费、退款、提现、转账
	private TextView amountView; // 交易金额
	private TextView payTypeView; // 支付方式
	private TextView createTimeView; // 创建时间
	private TextView balanceView; // 当前余额
	private TextView noteView; // 备注
	private TextView directionView; // 方向，收入/支出/转入/转出
	private LinearLayout descLayout; // 描述

	/**
	 * Copied from sharedData in initData. orderNo and userNo key every detail request.
	 */
	private String orderNo;
	private String txType;
	private String dcFlag;
	private String currentBalance;
	private String userNo;

	/**
	 * initData creates only the query that matches txType. showDetail reads only the object named
	 * by the api that replied, so the objects that were never created are never touched.
	 */
	private QryRechangeDetails rechargeDetails;
	private QryTransferDetails transferDetails;
	private QryWithdrawDetails withdrawDetails;
	private QryConsumeDetails consumeDetails;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.activity_payment_order_detail);

		orderNoView = (TextView) findView(R.id.tv_stroe_oder_number);
		typeView = (TextView) findView(R.id.tv_type);
		amountView = (TextView) findView(R.id.tv_trading_limit);
		payTypeView = (TextView) findView(R.id.tv_pay_type);
		createTimeView = (TextView) findView(R.id.tv_creat_time);
		noteView = (TextView) findView(R.id.tv_note);
		directionView = (TextView) findView(R.id.tv_trading);
		balanceView = (TextView) findView(R.id.tv_balance);
		descLayout = (LinearLayout) findView(R.id.lly_des);
	}

	/**
	 * Called only after a successful parse. api picks which response object fills the views.
	 */
	public void showDetail(String api) {

		switch (api) {

		case "QryWithdrawDetails":
			amountView.setText(formatAmount(withdrawDetails.response.payAmt)
					+ "元");
			createTimeView.setText(formatDateTime(
					withdrawDetails.response.orderDate,
					withdrawDetails.response.orderTime));
			payTypeView.setText("钱包余额");
			break;
		case "QryRechangeDetails":
			amountView.setText(formatAmount(rechargeDetails.response.payAmt)
					+ "元");

			// Recharge types other than 04 and 05 leave the payment method text unchanged.
			switch (rechargeDetails.response.rechargeTyp) {
			case "04":
				payTypeView.setText("快捷");
				break;
			case "05":
				payTypeView.setText("网银");
				break;
			}

			createTimeView.setText(formatDateTime(
					rechargeDetails.response.orderDate,
					rechargeDetails.response.orderTime));
			break;
		case "QryConsumeDetails":
			// For refunds, initData already set the amount and time from crAmt and sysDt/sysTm, so
			// the consume reply supplies only the payment method.
			if (!TextUtils.equals(txType, "03")) {
				amountView.setText(formatAmount(consumeDetails.response.payAmt)
						+ "元");

				createTimeView.setText(formatDateTime(
						consumeDetails.response.orderDate,
						consumeDetails.response.orderTime));
			}

			if (TextUtils.equals(txType, "03")) {
				setPayTypeText(consumeDetails.response.payCapMod); // 退款

			} else {
				payTypeView.setText("钱包余额");
			}
			break;
		case "QryTransferDetails":
			amountView.setText(formatAmount(transferDetails.response.payAmt)
					+ "元");
			createTimeView.setText(formatDateTime(
					transferDetails.response.orderDate,
					transferDetails.response.orderTime));
			noteView.setText(transferDetails.response.orderDesc + "");
			payTypeView.setText("钱包余额");
			break;
		default:
			break;
		}
	}

	/**
	 * Maps a one-character payment mode code to its label. Any code not listed leaves the existing
	 * text unchanged.
	 */
	private void setPayTypeText(String rawPayTypeString) {
		switch (rawPayTypeString) {
		case "W":
			payTypeView.setText("\u5594\u567b\u652f\u4ed8");
			break;
		case "A":
			payTypeView.setText("借记卡快捷支付");
			break;
		case "9":
			payTypeView.setText("信用卡快捷支付");
			break;
		case "O":
			payTypeView.setText("OK卡支付");
			break;
		case "3":
			payTypeView.setText("网银支付");
			break;
		case "2":
			payTypeView.setText("快捷支付");
			break;
		case "1":
			payTypeView.setText("账户支付");
			break;
		case "7":
			payTypeView.setText("网关支付");
			break;
		}
	}

	/**
	 * Returns an empty string when StringUtils.isEmpty reports the input empty. Otherwise it
	 * divides by 100 and keeps two decimals, so "2050" gives 20.50 and "7" gives 0.07.
	 */
	public String formatAmount(String rawAmount) {

		String amount = null;
		if (!StringUtils.isEmpty(rawAmount)) {
			Double transactionAmount = new Double(rawAmount);
			DecimalFormat format = new DecimalFormat("######0.00");
			amount = format.format(transactionAmount / 100);
		} else {
			amount = "";
		}
		return amount;
	}

	/**
	 * Needs the date as at least eight characters in yyyyMMdd order and the time as at least six
	 * in HHmmss order. The output is yyyy-MM-dd HH:mm:ss. Shorter input makes substring throw
	 * StringIndexOutOfBoundsException, and an empty date or time returns an empty string.
	 */
	public String formatDateTime(String rawDate, String rawTime) {

		String dateTime = null;
		if (!StringUtils.isEmpty(rawDate) && !StringUtils.isEmpty(rawTime)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(rawDate.substring(0, 4));
			buffer.append("-");
			buffer.append(rawDate.substring(4, 6));
			buffer.append("-");
			buffer.append(rawDate.substring(6, 8));
			buffer.append(" ");
			buffer.append(rawTime.substring(0, 2));
			buffer.append(":");
			buffer.append(rawTime.substring(2, 4));
			buffer.append(":");
			buffer.append(rawTime.substring(4, 6));
			dateTime = buffer.toString();
		} else {
			dateTime = "";
		}

		return dateTime;
	}

	@Override
	protected void initTitleBar() {

		// Only the back button is set up, and no title text is set here.
		initTitleBack();
	}

	@Override
	protected void initData() {

		orderNo = sharedData.getString("orderNo");

		userNo = sharedData.getString("userNo");
		txType = sharedData.getString("txTyp");
		currentBalance = sharedData.getString("curBal");
		dcFlag = sharedData.getString("dcFlg");

		// The balance is cached in hundredths and goes through the same formatting as the amounts.
		balanceView.setText(formatAmount(currentBalance) + "元");
		orderNoView.setText(orderNo);

		// Types outside 01 to 05 set no labels and send no request, so the loading dialog is never
		// shown.
		switch (txType) {
		case "01":
			typeView.setText("充值");
			directionView.setText("收入");
			requestRecharge();
			break;
		case "02":
			typeView.setText("消费");
			directionView.setText("支出");
			requestConsume();
			break;
		case "03":
			typeView.setText("退款");
			directionView.setText("收入");

			// Refund amount and time come from sharedData, since the consume reply is not used for
			// them.
			amountView.setText(formatAmount(sharedData.getString("crAmt")) + "元");
			createTimeView.setText(formatDateTime(sharedData.getString("sysDt"),
					sharedData.getString("sysTm")));

			requestConsume();
			break;
		case "04":
			typeView.setText("提现");
			directionView.setText("支出");
			requestWithdraw();
			break;
		case "05":
			typeView.setText("转账");

			descLayout.setVisibility(View.VISIBLE);
			// D shows money going out and C money coming in. Any other flag leaves the direction
			// text unchanged.
			switch (dcFlag) {
			case "D":
				directionView.setText("转出"); // 借
				break;
			case "C":
				directionView.setText("转入"); // 贷
				break;
			}

			requestTransfer();
			break;
		}
	}

	public void requestRecharge() {

		// Each request opens the loading dialog, and onResponse dismisses it for every api.
		// onErrorResponse also dismisses it; the failure text is shown by the request layer.
		loadingDialog.show();
		rechargeDetails = new QryRechangeDetails();
		rechargeDetails.request.orderNo = orderNo;
		rechargeDetails.request.userNo = userNo;
		sendRequest(ApiPaths.QRY_RECHANGE_DETAILS,
				rechargeDetails.request.toMap(), this);
	}

	public void requestWithdraw() {

		loadingDialog.show();
		withdrawDetails = new QryWithdrawDetails();
		withdrawDetails.request.orderNo = orderNo;
		withdrawDetails.request.userNo = userNo;
		sendRequest(ApiPaths.QRY_WITHDRAW_DETAILS,
				withdrawDetails.request.toMap(), this);
	}

	public void requestTransfer() {

		loadingDialog.show();
		transferDetails = new QryTransferDetails();
		transferDetails.request.orderNo = orderNo;
		transferDetails.request.userNo = userNo;
		sendRequest(ApiPaths.QRY_TRANSFER_DETAILS,
				transferDetails.request.toMap(), this);
	}

	public void requestConsume() {

		loadingDialog.show();
		consumeDetails = new QryConsumeDetails();
		consumeDetails.request.orderNo = orderNo;
		consumeDetails.request.userNo = userNo;
		sendRequest(ApiPaths.QRY_CONSUME_DETAILS,
				consumeDetails.request.toMap(), this);
	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	/**
	 * Each case checks the shared return code, then parses into the object its request created and
	 * redraws. A rejected code shows the server message instead.
	 */
	@Override
	public void onResponse(String api, JSONObject data, String errorCode) {

		switch (api) {

		case "QryWithdrawDetails":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon
							.getReturnCode())) {
				withdrawDetails.response.parseResponseParams(data);
				showDetail(api);
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			break;

		case "QryRechangeDetails":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon
							.getReturnCode())) {
				rechargeDetails.response.parseResponseParams(data);
				showDetail(api);
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			break;

		case "QryTransferDetails":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon
							.getReturnCode())) {
				transferDetails.response.parseResponseParams(data);
				showDetail(api);
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			break;

		case "QryConsumeDetails":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon
							.getReturnCode())) {
				consumeDetails.response.parseResponseParams(data);
				showDetail(api);
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		}

		loadingDialog.dismiss();
	}

	@Override
	public void onErrorResponse(String api, MR_VolleyError error,
			String errorCode) {
		loadingDialog.dismiss();
	}
}
